/*
 * Room database over the eight entity tables and its two DAOs, built once and shared.
 */
package com.dorbedor.music.data.database

import android.content.Context
import androidx.room.*

@Database(
    entities = [
        FavoriteSong::class, RecentSong::class, SongMetadata::class, LyricsData::class,
        Playlist::class, PlaylistSong::class, PlayEvent::class, StreamedSong::class
    ],
    version = 1,
    exportSchema = false
)
abstract class AppDatabase : RoomDatabase() {
    abstract fun songDao(): SongDao
    abstract fun playlistDao(): PlaylistDao
}

object DatabaseModule {
    @Volatile
    private var instance: AppDatabase? = null

    /**
     * Double-checked locking: the volatile field skips the lock once the database is built, and
     * the second check stops two threads building two databases. Destructive fallback wipes data
     * when the schema version changes without a migration.
     */
    fun getDatabase(context: Context): AppDatabase = instance ?: synchronized(this) {
        instance ?: Room.databaseBuilder(context.applicationContext, AppDatabase::class.java, "music-database")
            .fallbackToDestructiveMigration()
            .build()
            .also { instance = it }
    }
}
