/*
 * Immutable record of one download's URL, title, progress, status and file path.
 */
package com.dorbedor.music.data.repository

import java.util.UUID

data class DownloadItem(
    val id: String = UUID.randomUUID().toString(),
    val downloadId: Long = -1L,
    val url: String,
    val title: String = "Initializing...",
    val progress: Int = 0,
    val status: DownloadStatus = DownloadStatus.Queued,
    val filePath: String = ""
)
