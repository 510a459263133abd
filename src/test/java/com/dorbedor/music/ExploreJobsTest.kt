package com.dorbedor.music

import android.app.DownloadManager
import com.dorbedor.music.data.repository.SettingsRepository
import com.dorbedor.music.ui.viewmodel.PlayerViewModel
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ExploreJobsTest : AppHarness() {

    private fun downloads() = shadowOf(app.getSystemService(DownloadManager::class.java)).requestCount

    @Test
    fun youTubeExploreShowsTrendingRecentSearchesMorePagesAndDownloads() {
        SettingsRepository(app).addRecentSearch("copper")
        launch()
        click("Explore")
        waitText("The Tramlines - Blue Avenue music video")
        click("Load more")
        waitText("Trending music: silent film")
        click("Clear")
        waitGone("copper")
        type("Search YouTube", "ada")
        click("Search")
        waitText("Ada Brook · 3:35")
        waitGone("Trending music: silent film")
        click("Download Ada Brook - Morning Light (Official Video)")
        waitFor("a download") { downloads().takeIf { it == 1 } }
    }

    @Test
    fun spotifyExploreOpensArtistsAndAlbumsAndPlaysPreviews() {
        SettingsRepository(app).setExploreProvider("Spotify")
        launch()
        click("Explore")
        waitText("First Rays")
        type("Search Spotify", "tram")
        click("Search")
        click("Blue Avenue")
        waitFor("the preview") { vm<PlayerViewModel>().currentSong.value?.takeIf { it.isStream && it.title == "Blue Avenue" } }
        click("The Tramlines")
        waitText("Top Tracks")
        waitText("indie rock")
        click("City Lines")
        waitText("Night Tram")
    }

    @Test
    fun theDownloaderStartsListsAndRemovesDownloads() {
        launch()
        click("Menu")
        click("Downloader")
        type("URL or search words", "https://www.youtube.com/watch?v=vNightTr004")
        click("Download")
        waitText("Downloading 0%")
        waitText("The Tramlines - Night Tram")
        click("Remove")
        waitText("No downloads yet")
    }
}
