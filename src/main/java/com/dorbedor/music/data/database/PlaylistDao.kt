/*
 * Room queries for playlists and their song links; the Flow queries re-emit when their tables
 * change.
 */
package com.dorbedor.music.data.database

import androidx.room.*
import kotlinx.coroutines.flow.Flow

@Dao
interface PlaylistDao {
    @Query("SELECT * FROM playlists ORDER BY id")
    fun getAllPlaylists(): Flow<List<Playlist>>

    @Insert
    suspend fun createPlaylist(playlist: Playlist): Long

    @Query("DELETE FROM playlists WHERE id = :id")
    suspend fun deletePlaylist(id: Long)

    @Query("UPDATE playlists SET name = :name, imagePath = :imagePath WHERE id = :id")
    suspend fun updatePlaylist(id: Long, name: String, imagePath: String?)

    /**
     * IGNORE makes adding a song already in the playlist do nothing.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    suspend fun addSongToPlaylist(playlistSong: PlaylistSong)

    /**
     * Recounts the links into songCount. Adding or removing a song does not update it, so call
     * this afterwards.
     */
    @Query("UPDATE playlists SET songCount = (SELECT COUNT(*) FROM playlist_songs WHERE playlistId = :id) WHERE id = :id")
    suspend fun updatePlaylistSongCount(id: Long)

    @Query("DELETE FROM playlist_songs WHERE playlistId = :playlistId AND songId = :songId")
    suspend fun removeSongFromPlaylist(playlistId: Long, songId: Long)

    /**
     * rowid breaks ties, so songs with equal positions keep insertion order.
     */
    @Query("SELECT songId FROM playlist_songs WHERE playlistId = :id ORDER BY position, rowid")
    fun getSongIdsForPlaylist(id: Long): Flow<List<Long>>
}
