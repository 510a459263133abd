/*
 * Room row types for favorites, recent plays, per-song overrides, lyrics, playlists with their
 * song links, and play events. Timestamps default to the current time in milliseconds when a row
 * object is built.
 */
package com.dorbedor.music.data.database

import androidx.room.*

@Entity(tableName = "favorite_songs")
data class FavoriteSong(
    @PrimaryKey val id: Long,
    val addedAt: Long = System.currentTimeMillis()
)

@Entity(tableName = "recent_songs")
data class RecentSong(
    @PrimaryKey val id: Long,
    val playedAt: Long = System.currentTimeMillis()
)

@Entity(tableName = "song_metadata")
data class SongMetadata(
    @PrimaryKey val songId: Long,
    val customTitle: String? = null,
    val customArtist: String? = null,
    val customImagePath: String? = null,
    val genre: String? = null
)

@Entity(tableName = "lyrics")
data class LyricsData(
    @PrimaryKey val songId: Long,
    val lyrics: String?,
    val syncedLyrics: String?,
    val source: String?
)

/**
 * id 0 lets Room assign the next id on insert; songCount is a stored copy refreshed by
 * updatePlaylistSongCount.
 */
@Entity(tableName = "playlists")
data class Playlist(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val name: String,
    val imagePath: String? = null,
    val songCount: Int = 0
)

/**
 * The composite key allows a song only once per playlist; order is stored in the position column.
 */
@Entity(tableName = "playlist_songs", primaryKeys = ["playlistId", "songId"])
data class PlaylistSong(
    val playlistId: Long,
    val songId: Long,
    @ColumnInfo(name = "position") val order: Int
)

@Entity(tableName = "play_events")
data class PlayEvent(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val songId: Long,
    val durationPlayed: Long,
    val playedAt: Long = System.currentTimeMillis()
)

/** The hour of day (0-23, local time) with the most play events. */
data class ActiveHour(
    val hour: Int,
    val count: Int
)
