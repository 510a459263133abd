package com.dorbedor.music.data.repository

import android.content.Context
import androidx.room.Room
import com.dorbedor.music.data.database.AppDatabase
import com.dorbedor.music.data.database.FavoriteSong
import com.dorbedor.music.data.database.LyricsData
import com.dorbedor.music.data.database.RecentSong
import com.dorbedor.music.data.database.SongDao
import com.dorbedor.music.data.database.SongMetadata
import kotlinx.coroutines.flow.Flow

/**
 * Repository class for song-related data operations.
 * This class wraps the Room database and exposes favorites, recent songs, metadata and lyrics.
 */
class SongRepository(context: Context) {

    // Initialize Room database instance.
    private val db = Room.databaseBuilder(
        context,
        AppDatabase::class.java, "music-database"
    ).fallbackToDestructiveMigration().build()

    // Get the DAO instance.
    private val songDao = db.songDao()

    /**
     * A flow that emits a list of all favorite songs.
     * The UI will collect this flow to automatically update whenever the data changes.
     */
    val favorites: Flow<List<FavoriteSong>> = songDao.getAllFavorites()

    /**
     * A flow that emits a list of recently played songs.
     */
    val recentSongs: Flow<List<RecentSong>> = songDao.getRecentSongs()

    /**
     * Checks if a specific song is marked as favorite.
     * @param songId The ID of the song to check.
     * @return A flow that emits true if the song is a favorite, false otherwise.
     */
    fun isFavorite(songId: Long): Flow<Boolean> {
        return songDao.isFavorite(songId)
    }

    /**
     * Toggles the favorite status of a song.
     * @param songId The ID of the song to toggle.
     * @param isCurrentlyFavorite The current favorite status of the song.
     */
    suspend fun toggleFavorite(songId: Long, isCurrentlyFavorite: Boolean) {
        if (isCurrentlyFavorite) {
            songDao.removeFavorite(songId)
        } else {
            songDao.addFavorite(FavoriteSong(id = songId))
        }
    }

    /**
     * Adds a song to the list of recently played songs.
     * @param songId The ID of the song to add.
     */
    suspend fun addToRecent(songId: Long) {
        songDao.addRecentSong(RecentSong(id = songId))
    }

    /**
     * Gets the custom metadata for a song.
     * @param songId The ID of the song.
     * @return The custom metadata, or null if it doesn't exist.
     */
    suspend fun getSongMetadata(songId: Long): SongMetadata? {
        return songDao.getSongMetadata(songId)
    }

    /**
     * Updates or inserts custom metadata for a song.
     * @param songId The ID of the song.
     * @param customTitle The new custom title.
     * @param customArtist The new custom artist.
     * @param customImagePath The path to a custom image.
     * @param genre The new custom genre.
     */
    suspend fun updateSongMetadata(
        songId: Long,
        customTitle: String? = null,
        customArtist: String? = null,
        customImagePath: String? = null,
        genre: String? = null,
    ) {
        val metadata = SongMetadata(
            songId = songId,
            customTitle = customTitle,
            customArtist = customArtist,
            customImagePath = customImagePath,
            genre = genre
        )
        songDao.updateSongMetadata(metadata)
    }

    /**
     * Gets the saved lyrics for a song.
     * @param songId The ID of the song.
     * @return The lyrics data, or null if not found.
     */
    suspend fun getLyrics(songId: Long): LyricsData? {
        return songDao.getLyrics(songId)
    }

    /**
     * Saves or updates the lyrics for a song.
     * @param songId The ID of the song.
     * @param lyrics The plain text lyrics.
     * @param syncedLyrics The synced lyrics, if available.
     * @param source The source of the lyrics.
     */
    suspend fun saveLyrics(songId: Long, lyrics: String?, syncedLyrics: String? = null, source: String? = null) {
        songDao.saveLyrics(
            LyricsData(
                songId = songId,
                lyrics = lyrics,
                syncedLyrics = syncedLyrics,
                source = source,
            )
        )
    }

}
