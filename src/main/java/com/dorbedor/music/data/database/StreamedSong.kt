/*
 * Stores a streamed track as a row in the Room table streamed_songs.
 */
package com.dorbedor.music.data.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An id of 0 lets Room assign the key, and addedAt defaults to creation time in milliseconds.
 */
@Entity(tableName = "streamed_songs")
data class StreamedSong(
    @PrimaryKey(autoGenerate = true) val id: Long = 0,
    val title: String,
    val artist: String,
    val album: String,
    val streamUrl: String,
    val artworkUrl: String,
    val duration: Long,
    val addedAt: Long = System.currentTimeMillis()
)
