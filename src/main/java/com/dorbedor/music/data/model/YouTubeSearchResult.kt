/*
 * A flat search hit; duration fields default to 0 ms and an empty string unless supplied.
 */
package com.dorbedor.music.data.model

data class YouTubeSearchResult(
    val videoId: String,
    val title: String,
    val channelTitle: String,
    val thumbnailUrl: String,
    val durationMs: Long = 0,
    val durationFormatted: String = ""
)
