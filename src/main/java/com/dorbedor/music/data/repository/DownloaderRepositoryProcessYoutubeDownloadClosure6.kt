/*
 * Maps a DownloadItem to a copy with an Error status saying no audio stream was found.
 */
package com.dorbedor.music.data.repository

import kotlin.jvm.internal.Lambda

internal object DownloaderRepositoryProcessYoutubeDownloadClosure6 : Lambda<DownloadItem>(1), Function1<DownloadItem, DownloadItem> {
    override fun invoke(p1: DownloadItem): DownloadItem {
        return p1.copy(status = DownloadStatus.Error("No audio stream found"))
    }
}
