/*
 * Pairs a video ID with its snippet and content details; VideoDetailsResponse holds a list of
 * these.
 */
package com.dorbedor.music.data.repository

import com.dorbedor.music.data.model.ContentDetails
import com.dorbedor.music.data.model.VideoSnippet

data class VideoDetailItem(
    val id: String,
    val snippet: VideoSnippet,
    val contentDetails: ContentDetails,
)
