package com.dorbedor.music

import android.net.Uri
import com.dorbedor.music.data.api.*
import com.dorbedor.music.data.database.DatabaseModule
import com.dorbedor.music.data.database.PlayEvent
import com.dorbedor.music.data.repository.*
import java.util.Calendar
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.*
import org.junit.Test

class DataRulesTest : AppHarness() {

    private fun at(hour: Int) = Calendar.getInstance().apply { set(Calendar.HOUR_OF_DAY, hour) }.timeInMillis

    @Test
    fun topSongsAndTheMostActiveHourComeFromPlayEvents() = runBlocking {
        val stats = StatisticsRepository(app)
        assertEquals(0, stats.getTotalPlays().first())
        assertNull(stats.getMostActiveHour().first())
        val dao = DatabaseModule.getDatabase(app).songDao()
        listOf(7L to 9, 8L to 21, 8L to 21, 9L to 9, 8L to 21).forEach { (song, hour) ->
            dao.insertPlayEvent(PlayEvent(songId = song, durationPlayed = 60_000, playedAt = at(hour)))
        }
        val top = stats.getTopSongs().first()
        assertEquals(8L to 3, top.first().let { it.songId to it.count })
        assertEquals(setOf(7L, 9L), top.drop(1).map { it.songId }.toSet())
        assertEquals(21, stats.getMostActiveHour().first()!!.hour)
        assertEquals(5, stats.getTotalPlays().first())
        assertEquals(300_000L, stats.getTotalPlaytime().first())
    }

    @Test
    fun playlistSongCountsFollowAddAndRemove() = runBlocking {
        val playlists = PlaylistRepository(app)
        playlists.createPlaylist("Road Trip")
        val id = playlists.playlists.first().single().id
        playlists.addSongToPlaylist(id, 1, 0)
        playlists.addSongToPlaylist(id, 2, 0)
        playlists.addSongToPlaylist(id, 1, 0)
        assertEquals(2, playlists.playlists.first().single().songCount)
        assertEquals(listOf(1L, 2L), playlists.getSongIdsForPlaylist(id).first())
        playlists.removeSongFromPlaylist(id, 1)
        assertEquals(1, playlists.playlists.first().single().songCount)
        assertEquals(listOf(2L), playlists.getSongIdsForPlaylist(id).first())
    }

    @Test
    fun favouritesToggleAndRecentSongsAreNewestFirst() = runBlocking {
        val songs = SongRepository(app)
        songs.toggleFavorite(5, isCurrentlyFavorite = false)
        assertTrue(songs.isFavorite(5).first())
        songs.toggleFavorite(5, isCurrentlyFavorite = true)
        assertFalse(songs.isFavorite(5).first())
        listOf(1L, 2L, 3L, 1L).forEach { songs.addToRecent(it); Thread.sleep(5) }
        assertEquals(listOf(1L, 3L, 2L), songs.recentSongs.first().map { it.id })
    }

    @Test
    fun lyricsComeFromTheCacheBeforeTheNetwork() = runBlocking {
        val lyrics = LyricsRepository(app)
        assertTrue(lyrics.fetchAndCacheLyrics(1, "Ada Brook", "Morning Light")!!.startsWith("[00:12.00] Morning light"))
        assertEquals("Morning light across the floor\nI don't need the night no more", lyrics.getLyrics(1))
        lyrics.saveLyrics(1, "Edited by hand")
        assertEquals("Edited by hand", lyrics.fetchAndCacheLyrics(1, "Ada Brook", "Morning Light"))
        assertEquals("Hum along the copper wire", lyrics.fetchAndCacheLyrics(4, "Milo Hart", "Copper Wire"))
        assertNull(lyrics.fetchAndCacheLyrics(9, "Nobody", "Unknown Song"))
    }

    @Test
    fun theMediaStoreScanAppliesSavedMetadataAndDeletes() = runBlocking {
        val music = MusicRepository(app)
        SongRepository(app).updateSongMetadata(2, customTitle = "Blue Avenue (Remix)", customArtist = "DJ Tram", customImagePath = "content://art/2")
        val track = SpotifyTrack("t1", "Night Tram", 205_000, listOf(SpotifyArtist("a", "The Tramlines")),
            SpotifyAlbum("al", "City Lines", emptyList()), emptyMap(), "http://127.0.0.1:1/preview.mp3")
        music.insertStreamedSong(track)
        music.insertStreamedSong(track)
        val songs = music.getSongs()
        assertEquals(5, songs.size)
        val edited = songs.single { it.id == 2L }
        assertEquals(listOf("Blue Avenue (Remix)", "DJ Tram", "content://art/2"), listOf(edited.title, edited.artist, edited.artworkUri.toString()))
        assertEquals(Uri.parse("content://media/external/audio/media/2"), edited.uri)
        val stream = songs.single { it.isStream }
        assertTrue(stream.id < 0)
        assertTrue(music.deleteSong(edited))
        assertTrue(music.deleteSong(stream))
        assertFalse(music.deleteSong(edited))
        assertEquals(listOf(1L, 3L, 4L), music.getSongs().map { it.id }.sorted())
    }
}
