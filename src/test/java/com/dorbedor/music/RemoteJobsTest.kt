package com.dorbedor.music

import android.app.DownloadManager
import com.dorbedor.music.data.repository.*
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RemoteJobsTest : AppHarness() {

    /**
     * Sets the property only for block(). The finally restores the previous value even when the
     * block throws, so later tests see the server's settings again.
     */
    private fun <T> withProperty(name: String, value: String, block: () -> T): T {
        val old = System.getProperty(name)
        System.setProperty(name, value)
        try { return block() } finally { System.setProperty(name, old) }
    }

    @Test
    fun spotifySearchAlbumTracksAndARefusedSignIn() = runBlocking {
        val spotify = SpotifyRepository()
        assertEquals(listOf("Morning Light", "Northern Skies", "Harbour Song"), spotify.searchTracks("ada brook").map { it.name })
        val tracks = spotify.getAlbumTracks("album-city")
        assertEquals(listOf("Blue Avenue", "Night Tram"), tracks.map { it.name })
        assertTrue(tracks.all { it.album.name == "City Lines" && it.albumArtUrl != null })
        assertNull(spotify.getArtist("no-such-artist"))
        // With a wrong client secret the token request is refused. The test expects searchTracks
        // to give an empty list rather than throw.
        assertEquals(emptyList<Any>(), withProperty("music.spotify.clientSecret", "wrong") { runBlocking { SpotifyRepository().searchTracks("ada") } })
    }

    @Test
    fun youTubeSearchPagesWithDurationsAndAnErrorForAWrongKey() = runBlocking {
        val youTube = YouTubeRepository()
        youTube.searchMusic("music")
        assertEquals(listOf("vBlueAve003", "vCopperW005", "vMix000006"), youTube.searchResults.value.map { it.videoId })
        assertEquals(listOf("3:07", "2:42", "1:02:00"), youTube.searchResults.value.map { it.durationFormatted })
        // append = true asks for the next page and adds its items to the existing results, so the
        // last entry is the fourth match.
        youTube.searchMusic("music", append = true)
        assertEquals("vSilent007", youTube.searchResults.value.last().videoId)
        assertEquals(45_000L, youTube.searchResults.value.last().durationMs)
        val refused = withProperty("music.youtube.apiKey", "wrong") { YouTubeRepository() }
        refused.searchMusic("music")
        assertTrue(refused.error.value!!.startsWith("Search failed: HTTP 403"))
        assertTrue(refused.searchResults.value.isEmpty())
    }

    private fun download(input: String): DownloadItem {
        val repository = DownloaderRepository(app)
        repository.startDownload(input)
        // Polls for up to 200 × 20 ms, about 4 s, until the single item has failed or has been
        // given a DownloadManager id other than -1.
        repeat(200) {
            val item = repository.downloads.value.single()
            if (item.status is DownloadStatus.Error || item.downloadId != -1L) return item
            Thread.sleep(20)
        }
        fail("no answer for $input")
        // fail() already throws. This throw only gives the function a value of type Nothing so
        // that it compiles.
        throw IllegalStateException()
    }

    /**
     * Reads the request the shadow DownloadManager recorded under the item's id, which shows the
     * URI the repository chose.
     */
    private fun requestedUri(item: DownloadItem) =
        shadowOf(shadowOf(app.getSystemService(DownloadManager::class.java)).getRequest(item.downloadId)).uri.toString()

    @Test
    fun aYouTubeDownloadReachesDownloadManagerWithTheBestAudioFormat() {
        val item = download("https://www.youtube.com/watch?v=vMorning001")
        assertEquals(DownloadStatus.Downloading, item.status)
        assertEquals("Ada Brook - Morning Light (Official Video)", item.title)
        // vMorning001 offers several audio formats. The one with the highest bitrate, 160000 in
        // webm, is expected. A plain search term such as "copper wire" is resolved through search
        // to vCopperW005. A direct http URL is passed on unchanged.
        assertTrue(requestedUri(item).endsWith("/media/vMorning001-160000.webm"))
        assertTrue(requestedUri(download("copper wire")).endsWith("/media/vCopperW005-96000.opus"))
        assertEquals("http://127.0.0.1:9/files/song.mp3", requestedUri(download("http://127.0.0.1:9/files/song.mp3")))
    }

    @Test
    fun downloadErrorsSayWhatWentWrong() {
        fun error(input: String) = (download(input).status as DownloadStatus.Error).message
        // The feed URL carries no video id. missing0000 is not in the catalogue. vSilent007 has no
        // audio format, and its extra t parameter must not hinder parsing. zzzz matches no video.
        assertEquals("Invalid YouTube URL", error("https://www.youtube.com/feed/trending"))
        assertEquals("Could not fetch video info", error("https://youtu.be/missing0000"))
        assertEquals("No audio stream found", error("https://www.youtube.com/watch?v=vSilent007&t=3"))
        assertEquals("No results for: zzzz", error("zzzz"))
    }

    @Test
    fun updatesOfDownloadsOnSeveralThreadsAreAllKept() {
        val repository = DownloaderRepository(app)
        repeat(2) { repository.startDownload("zzzz") }
        // Two failed "zzzz" items give two stable entries to update.
        while (repository.downloads.value.any { it.status !is DownloadStatus.Error }) Thread.sleep(20)
        // Each thread increments its own item 20000 times. Both totals arriving at exactly 20000
        // shows that no concurrent update to the shared list was lost.
        val threads = repository.downloads.value.map { item ->
            Thread { repeat(20_000) { repository.updateItem(item.id) { it.copy(progress = it.progress + 1) } } }
        }
        threads.forEach(Thread::start)
        threads.forEach(Thread::join)
        assertEquals(listOf(20_000, 20_000), repository.downloads.value.map { it.progress })
    }
}
