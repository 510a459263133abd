/*
 * Reads and writes per-song lyrics in a local Room database, and fetches missing lyrics over HTTP
 * through Retrofit. fetchAndCacheLyrics ties these together: it checks the cache, falls back to
 * fetchLyricsOnline, and stores any result with saveLyrics. Each instance builds its own database
 * handle and HTTP client from the given context.
 */
package com.dorbedor.music.data.repository

import android.content.Context
import androidx.room.Room
import com.dorbedor.music.data.database.AppDatabase
import com.dorbedor.music.data.database.LyricsData
import com.dorbedor.music.data.database.SongDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class LyricsRepository(context: Context) {

    private val db: AppDatabase = Room.databaseBuilder(
        context,
        AppDatabase::class.java,
        "music-database"
    )
        .fallbackToDestructiveMigration()
        .build()

    private val songDao: SongDao = db.songDao()

    private val lyricsApi: LyricsApi = Retrofit.Builder()
        .baseUrl(System.getProperty("music.lrclib.url", "https://lrclib.net/api/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(LyricsApi::class.java)

    suspend fun getLyrics(songId: Long): String? {
        return songDao.getLyrics(songId)?.lyrics
    }

    suspend fun getSyncedLyrics(songId: Long): String? {
        return songDao.getLyrics(songId)?.syncedLyrics
    }

    suspend fun saveLyrics(
        songId: Long,
        lyrics: String,
        synced: String? = null,
        source: String? = null
    ) {
        songDao.saveLyrics(
            LyricsData(
                songId,
                lyrics,
                synced,
                source
            )
        )
    }

    suspend fun fetchLyricsOnline(artist: String, title: String): LrcLibResponse? {
        // The call runs on the IO dispatcher. Any failure, such as no network, an HTTP error or a
        // parse error, becomes null, so callers cannot tell a failure from an empty result.
        return withContext(Dispatchers.IO) {
            try {
                lyricsApi.getLyrics(artist, title)
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }

    suspend fun fetchAndCacheLyrics(songId: Long, artist: String, title: String): String? {
        // Prefer cached synced lyrics, then cached plain lyrics, before going online
        val cached = songDao.getLyrics(songId)
        // When there is no cached row, isNullOrBlank is true, so both checks fall through to the
        // online fetch.
        if (!cached?.syncedLyrics.isNullOrBlank()) return cached?.syncedLyrics
        if (!cached?.lyrics.isNullOrBlank()) return cached?.lyrics

        val online = fetchLyricsOnline(artist, title)
        // A response with both fields null is not saved, so later calls try online again.
        if (online != null && (online.plainLyrics != null || online.syncedLyrics != null)) {
            // If only synced lyrics arrive, plain is stored as "". On the next call the non-blank
            // synced text is returned from the cache.
            saveLyrics(songId, online.plainLyrics ?: "", online.syncedLyrics, "lrclib.net")
            return online.syncedLyrics ?: online.plainLyrics
        }
        return null
    }
}
