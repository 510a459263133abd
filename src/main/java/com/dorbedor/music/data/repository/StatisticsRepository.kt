/*
 * Records song play events and reads listening statistics, passing each call straight to the song
 * DAO of the database from DatabaseModule.
 */
package com.dorbedor.music.data.repository

import android.content.Context
import com.dorbedor.music.data.database.DatabaseModule
import com.dorbedor.music.data.database.PlayEvent

class StatisticsRepository(context: Context) {
    private val dao = DatabaseModule.getDatabase(context).songDao()

    /**
     * Builds a PlayEvent from the song ID and played duration, then inserts it.
     */
    suspend fun recordPlayEvent(songId: Long, durationPlayed: Long) {
        dao.insertPlayEvent(
            PlayEvent(songId = songId, durationPlayed = durationPlayed)
        )
    }

    fun getTotalPlays() = dao.getTotalPlays()
    fun getTotalPlaytime() = dao.getTotalPlaytime()
    fun getTopSongs() = dao.getTopSongs()
    fun getMostActiveHour() = dao.getMostActiveHour()
}
