/*
 * Maps a DownloadItem to a copy that stores the system download id and title and marks it
 * Downloading.
 */
package com.dorbedor.music.data.repository

import kotlin.jvm.internal.Lambda

internal class DownloaderRepositoryStartSystemDownloadClosure(
    private val downloadId: Long,
    private val title: String
) : Lambda<DownloadItem>(1), Function1<DownloadItem, DownloadItem> {
    override fun invoke(p1: DownloadItem): DownloadItem {
        return p1.copy(downloadId = downloadId, title = title, status = DownloadStatus.Downloading)
    }
}
