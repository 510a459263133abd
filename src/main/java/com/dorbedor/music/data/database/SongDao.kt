/*
 * Room queries for favorites, recent plays, per-song overrides, lyrics, play statistics and
 * streamed songs; Flow queries re-emit on table changes, and suspend ones run once.
 */
package com.dorbedor.music.data.database

import androidx.room.*
import kotlinx.coroutines.flow.Flow

@Dao
interface SongDao {
    @Query("SELECT * FROM favorite_songs ORDER BY addedAt DESC")
    fun getAllFavorites(): Flow<List<FavoriteSong>>

    /**
     * rowid DESC puts the newest insert first among rows with equal playedAt.
     */
    @Query("SELECT * FROM recent_songs ORDER BY playedAt DESC, rowid DESC")
    fun getRecentSongs(): Flow<List<RecentSong>>

    @Query("SELECT EXISTS(SELECT 1 FROM favorite_songs WHERE id = :id)")
    fun isFavorite(id: Long): Flow<Boolean>

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addFavorite(song: FavoriteSong)

    @Query("DELETE FROM favorite_songs WHERE id = :id")
    suspend fun removeFavorite(id: Long)

    /**
     * REPLACE keeps one row per song, so replaying it refreshes playedAt and moves it to the top.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun addRecentSong(song: RecentSong)

    @Query("SELECT * FROM song_metadata WHERE songId = :id")
    suspend fun getSongMetadata(id: Long): SongMetadata?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun updateSongMetadata(metadata: SongMetadata)

    @Query("SELECT * FROM lyrics WHERE songId = :id")
    suspend fun getLyrics(id: Long): LyricsData?

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun saveLyrics(lyrics: LyricsData)

    @Insert
    suspend fun insertPlayEvent(event: PlayEvent)

    @Query("SELECT COUNT(*) FROM play_events")
    fun getTotalPlays(): Flow<Int>

    /**
     * SUM over an empty table is null, hence Long?.
     */
    @Query("SELECT SUM(durationPlayed) FROM play_events")
    fun getTotalPlaytime(): Flow<Long?>

    /**
     * Songs with equal counts are ordered by their latest play.
     */
    @Query("SELECT songId, COUNT(*) AS count FROM play_events GROUP BY songId ORDER BY count DESC, MAX(playedAt) DESC")
    fun getTopSongs(): Flow<List<SongPlayCount>>

    /**
     * playedAt milliseconds divided by 1000 give Unix seconds for strftime, so an event at 14:30
     * local time counts toward hour 14. Ties go to the earlier hour, and no events yield null.
     */
    @Query(
        "SELECT CAST(strftime('%H', playedAt / 1000, 'unixepoch', 'localtime') AS INTEGER) AS hour, COUNT(*) AS count " +
            "FROM play_events GROUP BY hour ORDER BY count DESC, hour LIMIT 1"
    )
    fun getMostActiveHour(): Flow<ActiveHour?>

    @Query("SELECT * FROM streamed_songs ORDER BY addedAt DESC")
    suspend fun getStreamedSongs(): List<StreamedSong>

    @Insert
    suspend fun insertStreamedSong(song: StreamedSong)

    @Query("DELETE FROM streamed_songs WHERE id = :id")
    suspend fun deleteStreamedSong(id: Long): Int
}
