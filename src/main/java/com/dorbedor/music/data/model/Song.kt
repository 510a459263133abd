/*
 * Describes a playable track by its URI, with optional artwork.
 */
package com.dorbedor.music.data.model

import android.net.Uri

/**
 * dateAdded defaults to creation time, and isStream defaults to false.
 */
data class Song(
    val id: Long,
    val title: String,
    val artist: String,
    val album: String,
    val uri: Uri,
    val artworkUri: Uri?,
    val duration: Long,
    val dateAdded: Long = System.currentTimeMillis(),
    val isStream: Boolean = false
)
