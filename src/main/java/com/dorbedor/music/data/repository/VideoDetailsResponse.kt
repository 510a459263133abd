/*
 * Wraps a list of VideoDetailItem entries under the field name items.
 */
package com.dorbedor.music.data.repository

data class VideoDetailsResponse(
    val items: List<VideoDetailItem>,
)
