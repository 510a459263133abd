/*
 * Maps a DownloadItem to a copy with the given title and progress, marked Downloading; other
 * fields stay as they were.
 */
package com.dorbedor.music.data.repository

import kotlin.jvm.internal.Lambda

internal class DownloaderRepositoryMonitorDownloadClosure4(
    private val title: String,
    private val progress: Int
) : Lambda<DownloadItem>(1), Function1<DownloadItem, DownloadItem> {
    override fun invoke(p1: DownloadItem): DownloadItem {
        return p1.copy(title = title, progress = progress, status = DownloadStatus.Downloading)
    }
}
