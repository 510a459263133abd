/*
 * Pairs a song id with an integer count as one value.
 */
package com.dorbedor.music.data.database

data class SongPlayCount(
    val songId: Long,
    val count: Int
)
