package com.dorbedor.music

import com.dorbedor.music.data.repository.PlaylistRepository
import com.dorbedor.music.ui.viewmodel.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

class HomePlaylistJobsTest : AppHarness() {

    @Test
    fun homeShowsRecentFavouritesAndPlaylistsAndItsMenu() {
        launch()
        vm<PlaylistViewModel>().createPlaylist("Road Trip")
        click("Library")
        click("Copper Wire")
        longClick("Copper Wire")
        click("Add to favorites")
        click("Home")
        waitText("Road Trip")
        assertEquals(listOf("Recently Played", "Copper Wire", "Favorites", "Copper Wire", "Playlists", "Road Trip"),
            texts().filter { it in listOf("Recently Played", "Favorites", "Playlists", "Copper Wire", "Road Trip") }.take(6))
        longClick("Road Trip")
        click("Rename")
        type("Name", "Night Drive")
        click("Save")
        waitText("Night Drive")
        click("Night Drive")
        waitText("Play all")
        click("Back")
        click("Open menu")
        click("Statistics")
        waitText("Minutes listened")
    }

    @Test
    fun theMenuTabAndSheetOpenTheirScreens() {
        launch()
        click("Menu")
        click("Downloader")
        waitText("URL or search words")
        click("Back")
        click("Settings")
        waitText("Appearance")
        click("Back")
        click("Home")
        click("Open menu")
        click("Scan music")
        waitGone("Scan music")
        click("Open menu")
        click("Settings")
        waitText("Appearance")
    }

    @Test
    fun playlistsAreCreatedRenamedFilledAndDeleted() {
        launch()
        click("Playlists")
        click("Create playlist")
        click("Cancel")
        click("Create playlist")
        type("Name", "Focus")
        click("Save")
        waitText("0 songs")
        click("Library")
        longClick("Blue Avenue")
        click("Add to playlist")
        click("New playlist")
        click("Create")
        // An empty name creates nothing: the form stays open
        type("Playlist name", "Chill")
        click("GREEN")
        click("Create")
        click("Focus")
        longClick("Northern Skies")
        click("Add to playlist")
        click("Focus")
        click("Playlists")
        waitText("2 songs")
        waitText("Chill")
        assertEquals("#43A047", runBlocking { PlaylistRepository(app).playlists.first() }.single { it.name == "Chill" }.imagePath)
        click("Focus")
        waitFor("the playlist's songs") { texts().filter { it == "Blue Avenue" || it == "Northern Skies" }.takeIf { it == listOf("Blue Avenue", "Northern Skies") } }
        click("Play all")
        assertEquals("Blue Avenue", vm<PlayerViewModel>().currentSong.value?.title)
        longClick("Blue Avenue")
        click("Remove from playlist")
        click("Back")
        waitText("1 songs")
        longClick("Focus")
        click("Delete")
        waitGone("Focus")
    }
}
