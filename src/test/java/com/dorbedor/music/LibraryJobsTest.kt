package com.dorbedor.music

import android.app.*
import android.content.Intent
import android.graphics.drawable.Icon
import android.net.Uri
import android.provider.MediaStore
import com.dorbedor.music.data.repository.StatisticsRepository
import com.dorbedor.music.stubs.FakeMediaStore
import com.dorbedor.music.ui.viewmodel.*
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** The media store as Android 10 and later keep it: another app's song is deleted once the user approves. */
class AskingMediaStore : FakeMediaStore() {
    val approved = mutableSetOf<Uri>()
    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        if (uri !in approved) throw RecoverableSecurityException(SecurityException("not the app's"), "Delete?",
            RemoteAction(Icon.createWithContentUri(uri), "Allow", "Allow", PendingIntent.getActivity(context, 0, Intent(), PendingIntent.FLAG_IMMUTABLE)))
        return super.delete(uri, selection, selectionArgs)
    }
}

class LibraryJobsTest : AppHarness() {

    private val titles = listOf("Blue Avenue", "Copper Wire", "Morning Light", "Northern Skies")
    private fun openLibrary() {
        launch()
        click("Library")
        waitText("Northern Skies")
    }
    private fun current() = vm<PlayerViewModel>().currentSong.value?.title

    @Test
    fun theLibrarySearchesSortsWithLetterHeadersAndPlays() {
        openLibrary()
        assertEquals(listOf("B", "Blue Avenue", "C", "Copper Wire", "M", "Morning Light", "N", "Northern Skies"),
            texts().dropWhile { it != "Search songs" }.filter { it.length == 1 || it in titles })
        type("Search songs", "ada")
        waitGone("Blue Avenue")
        assertTrue(texts().containsAll(listOf("Morning Light", "Northern Skies")))
        click("Clear search")
        waitText("Blue Avenue")
        click("Sort")
        click("Artist")
        assertEquals(listOf("Morning Light", "Northern Skies", "Copper Wire", "Blue Avenue"), texts().dropWhile { it != "Search songs" }.filter { it in titles })
        click("Copper Wire")
        assertEquals("Copper Wire", current())
        vm<PlayerViewModel>().next()
        assertEquals("Blue Avenue", current())
        longClick("Morning Light")
        waitText("View lyrics")
    }

    @Test
    fun songOptionsQueueFavouriteEditShareAndDelete() {
        val store = Robolectric.setupContentProvider(AskingMediaStore::class.java, MediaStore.AUTHORITY)
        openLibrary()
        click("Blue Avenue")
        longClick("Northern Skies")
        click("Play next")
        vm<PlayerViewModel>().next()
        assertEquals("Northern Skies", current())
        longClick("Northern Skies")
        click("Add to favorites")
        waitFor("the playing song a favourite") { vm<PlayerViewModel>().isFavorite.value.takeIf { it } }
        longClick("Copper Wire")
        click("Add to favorites")
        waitFor("a favourite") { vm<PlayerViewModel>().favorites.value.takeIf { 4L in it } }
        longClick("Copper Wire")
        click("Edit info")
        type("Title", "Copper Wire (Live)")
        click("Save")
        waitText("Copper Wire (Live)")
        longClick("Morning Light")
        click("Edit image")
        val picker = shadowOf(activity).nextStartedActivityForResult
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(Uri.parse("content://images/7")))
        waitFor("the new image") { vm<MusicViewModel>().songs.value.find { it.id == 1L && it.artworkUri.toString() == "content://images/7" } }
        longClick("Blue Avenue")
        click("Share")
        val send = shadowOf(app).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals(Uri.parse("content://media/external/audio/media/2"), send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
        longClick("Blue Avenue")
        click("Delete")
        val approval = waitFor("the approval request") { shadowOf(activity).lastIntentSenderRequest }
        assertTrue("Blue Avenue" in texts())
        store.approved += Uri.parse("content://media/external/audio/media/2")
        shadowOf(activity).callOnActivityResult(approval.requestCode, Activity.RESULT_OK, null)
        waitGone("Blue Avenue")
    }

    @Test
    fun lyricsShowTheSyncedTextOrSayThereAreNone() {
        openLibrary()
        longClick("Morning Light")
        click("View lyrics")
        waitText("[00:12.00] Morning light across the floor")
        click("Close")
        longClick("Blue Avenue")
        click("View lyrics")
        waitText("No lyrics found for this song")
    }

    @Test
    fun thePlayerControlsPlaybackAndRecordsTheHistory() = runBlocking {
        openLibrary()
        click("Morning Light")
        click("Open player")
        waitText("Now Playing")
        click("Pause")
        assertFalse(vm<PlayerViewModel>().isPlaying.value)
        click("Play")
        click("Next")
        assertEquals("Northern Skies", current())
        click("Previous")
        assertEquals("Morning Light", current())
        click("Repeat off")
        click("Repeat all")
        waitText("Repeat one")
        click("Add to favorites")
        waitText("Remove from favorites")
        click("Shuffle off")
        waitText("Shuffle on")
        click("Back")
        click("Home")
        waitText("Recently Played")
        // Leaving Morning Light and then Northern Skies recorded one play each; Morning Light is the newest recent song
        assertEquals(setOf(1L to 1, 3L to 1), StatisticsRepository(app).getTopSongs().first().map { it.songId to it.count }.toSet())
        assertEquals(listOf(1L, 3L), vm<PlayerViewModel>().recentSongIds.value)
    }
}
