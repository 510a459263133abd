/*
 * Holds one page of search video items and an optional next-page token.
 */
package com.dorbedor.music.data.model

data class YouTubeSearchResponse(
    val items: List<YouTubeVideoItem>,
    val nextPageToken: String? = null,
)
