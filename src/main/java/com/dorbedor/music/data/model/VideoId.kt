/*
 * Pairs a kind string with a video id string.
 */
package com.dorbedor.music.data.model

data class VideoId(
    val kind: String,
    val videoId: String
)
