/*
 * One video entry with id and snippet; contentDetails is optional and defaults to null.
 */
package com.dorbedor.music.data.model

data class YouTubeVideoItem(
    val id: VideoId,
    val snippet: VideoSnippet,
    val contentDetails: ContentDetails? = null,
)
