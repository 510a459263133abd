/*
 * Drives a MusicController over songs with ids 1 to 3 and checks which song is current after
 * skips, natural song ends, queue inserts and a pause during preparation. Each step advances the
 * Robolectric main looper through the two extension helpers, which then read the id of
 * currentSong. Repeat modes are passed as plain Ints. The tests expect 0 to stop at either end of
 * the queue, 1 to wrap skips and song ends around the queue, and 2 to replay the song that just
 * ended.
 */
package com.dorbedor.music

import android.net.Uri
import android.os.Looper
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.service.MusicController
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class MusicControllerTest : AppHarness() {

    /**
     * Ids 1 to 3 sit at list indices 0 to 2, so play(songs, 2) starts on id 3.
     */
    private val songs = (1L..3L).map { Song(it, "Song $it", "Artist", "Album", Uri.parse("content://media/external/audio/media/$it"), null, 180_000) }

    private fun MusicController.playing(): Long {
        // Advancing the main looper by 10 ms lets tasks posted there run before the current song
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        return currentSong.value!!.id
    }

    // The stand-in player's songs last 180 s: run one to its end
    private fun MusicController.finish(): Long {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181))
        return currentSong.value!!.id
    }

    @Test
    fun skipsStopAtTheEndsUnlessRepeatAll() {
        val controller = MusicController(app)
        controller.play(songs, 2)
        // In repeat mode 0 the last song has no successor, so id 3 stays current.
        controller.skipToNext()
        assertEquals(3L, controller.playing())
        controller.setRepeatMode(1)
        controller.skipToNext()
        assertEquals(1L, controller.playing())
        controller.skipToPrevious()
        assertEquals(3L, controller.playing())
        controller.setRepeatMode(0)
        // From id 3 in mode 0, three skips back give 2, then 1, then 1 again, because the first
        // song does not wrap.
        controller.skipToPrevious()
        controller.skipToPrevious()
        controller.skipToPrevious()
        assertEquals(1L, controller.playing())
    }

    @Test
    fun aFinishedSongFollowsTheRepeatMode() {
        val controller = MusicController(app)
        controller.play(songs, 1)
        // Starting at index 1, id 2 ends and 3 follows. When 3 ends in mode 0 it stays current and
        // isPlaying turns false.
        assertEquals(3L, controller.finish())
        assertEquals(3L, controller.finish())
        assertFalse(controller.isPlaying.value)
        controller.setRepeatMode(1)
        controller.play(songs, 2)
        // In mode 1 the end of id 3 wraps to id 1. In mode 2, id 1 restarts on each end.
        assertEquals(1L, controller.finish())
        controller.setRepeatMode(2)
        assertEquals(1L, controller.finish())
        assertEquals(1L, controller.finish())
    }

    @Test
    fun playNextAndAddToQueuePlaceTheSong() {
        val controller = MusicController(app)
        val extra = songs[0].copy(id = 9, title = "Extra")
        controller.play(songs, 0)
        // The queue [1,2,3] becomes [1,2,3,10] with addToQueue, then [1,9,2,3,10] with playNext,
        // so one skip reaches 9 and three more pass 2 and 3 to reach 10.
        controller.addToQueue(extra.copy(id = 10))
        controller.playNext(extra)
        controller.skipToNext()
        assertEquals(9L, controller.playing())
        controller.skipToNext()
        controller.skipToNext()
        controller.skipToNext()
        assertEquals(10L, controller.playing())
    }

    @Test
    fun aPauseWhileTheSongPreparesHoldsUntilResume() {
        val controller = MusicController(app)
        controller.play(songs, 0)
        // The pause comes before the looper has run, so the song is still preparing. The test
        // expects it to stay paused once preparation finishes, until resume().
        controller.pause()
        controller.playing()
        assertFalse(controller.isPlaying.value)
        controller.resume()
        controller.playing()
        assertTrue(controller.isPlaying.value)
    }
}
