/*
 * Closed set of download states: five singleton stages plus an Error carrying a message.
 */
package com.dorbedor.music.data.repository

sealed class DownloadStatus {
    object Queued : DownloadStatus()
    object Parsing : DownloadStatus()
    object Downloading : DownloadStatus()
    object Converting : DownloadStatus()
    object Completed : DownloadStatus()
    /**
     * The only state that holds data, so a when expression must match it with is rather than by
     * value.
     */
    data class Error(val message: String) : DownloadStatus()
}
