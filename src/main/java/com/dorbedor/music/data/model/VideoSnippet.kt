/*
 * Holds a video's title, its channel title and its thumbnail set.
 */
package com.dorbedor.music.data.model

data class VideoSnippet(
    val title: String,
    val channelTitle: String,
    val thumbnails: Thumbnails
)
