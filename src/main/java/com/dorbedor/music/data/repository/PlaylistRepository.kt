/*
 * Opens a Room database named "music-database" and passes playlist reads and writes to its
 * PlaylistDao. Reads are Flows taken straight from the DAO, and every suspend write prints any
 * exception and rethrows it, so callers still see the failure. Adding or removing a song takes two
 * steps: change the membership row, then have the DAO recompute that playlist's song count.
 */
package com.dorbedor.music.data.repository

import android.content.Context
import androidx.room.Room
import com.dorbedor.music.data.database.AppDatabase
import com.dorbedor.music.data.database.Playlist
import com.dorbedor.music.data.database.PlaylistDao
import com.dorbedor.music.data.database.PlaylistSong
import kotlinx.coroutines.flow.Flow

class PlaylistRepository(context: Context) {

    /**
     * fallbackToDestructiveMigration lets Room drop and rebuild the tables when the schema version
     * changes without a migration, so stored playlists are lost in that case.
     */
    private val db: AppDatabase = Room.databaseBuilder(
        context,
        AppDatabase::class.java,
        "music-database"
    ).fallbackToDestructiveMigration().build()

    private val dao: PlaylistDao = db.playlistDao()

    val playlists: Flow<List<Playlist>> = dao.getAllPlaylists()

    suspend fun createPlaylist(name: String, imagePath: String? = null) {
        try {
            dao.createPlaylist(Playlist(name = name, imagePath = imagePath))
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun deletePlaylist(playlistId: Long) {
        try {
            dao.deletePlaylist(playlistId)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun updatePlaylist(playlistId: Long, name: String, imagePath: String? = null) {
        try {
            dao.updatePlaylist(playlistId, name, imagePath)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun addSongToPlaylist(playlistId: Long, songId: Long, order: Int) {
        try {
            dao.addSongToPlaylist(PlaylistSong(playlistId = playlistId, songId = songId, order = order))
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
        // Runs only if the insert above succeeded; the two calls are separate, so a failed count
        // update leaves the new row already written.
        try {
            dao.updatePlaylistSongCount(playlistId)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    suspend fun removeSongFromPlaylist(playlistId: Long, songId: Long) {
        try {
            dao.removeSongFromPlaylist(playlistId, songId)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
        // Skipped when the delete throws; otherwise the count is recomputed only after the removal
        // has finished.
        try {
            dao.updatePlaylistSongCount(playlistId)
        } catch (e: Exception) {
            e.printStackTrace()
            throw e
        }
    }

    fun getSongIdsForPlaylist(playlistId: Long): Flow<List<Long>> {
        return dao.getSongIdsForPlaylist(playlistId)
    }
}
