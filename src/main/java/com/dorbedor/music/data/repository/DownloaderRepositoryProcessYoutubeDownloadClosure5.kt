/*
 * Maps a DownloadItem to a copy titled with the fetched video's title; status and other fields are
 * left unchanged.
 */
package com.dorbedor.music.data.repository

import com.github.kiulian.downloader.VideoInfo
import kotlin.jvm.internal.Lambda

internal class DownloaderRepositoryProcessYoutubeDownloadClosure5(
    private val videoInfo: VideoInfo
) : Lambda<DownloadItem>(1), Function1<DownloadItem, DownloadItem> {
    override fun invoke(p1: DownloadItem): DownloadItem {
        return p1.copy(title = videoInfo.details().title())
    }
}
