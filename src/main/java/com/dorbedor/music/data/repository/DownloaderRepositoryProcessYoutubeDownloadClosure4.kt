/*
 * Maps a DownloadItem to a copy with an Error status saying video info could not be fetched.
 */
package com.dorbedor.music.data.repository

import kotlin.jvm.internal.Lambda

internal object DownloaderRepositoryProcessYoutubeDownloadClosure4 : Lambda<DownloadItem>(1), Function1<DownloadItem, DownloadItem> {
    override fun invoke(p1: DownloadItem): DownloadItem {
        return p1.copy(status = DownloadStatus.Error("Could not fetch video info"))
    }
}
