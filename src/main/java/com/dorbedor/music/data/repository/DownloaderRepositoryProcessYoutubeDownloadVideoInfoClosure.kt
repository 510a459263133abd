/*
 * Fetches video info for videoId with the repository's YouTube downloader on the IO dispatcher.
 * runInterruptible lets cancelling the coroutine interrupt the blocking call, and the result is
 * nullable.
 */
package com.dorbedor.music.data.repository

import com.github.kiulian.downloader.*
import kotlinx.coroutines.*

internal class DownloaderRepositoryProcessYoutubeDownloadVideoInfoClosure(
    private val videoId: String,
    private val repository: DownloaderRepository
) : suspend (CoroutineScope) -> VideoInfo? {
    override suspend fun invoke(p1: CoroutineScope): VideoInfo? = runInterruptible(Dispatchers.IO) {
        repository.youtubeDownloader.getVideoInfo(RequestVideoInfo(videoId)).data()
    }
}
