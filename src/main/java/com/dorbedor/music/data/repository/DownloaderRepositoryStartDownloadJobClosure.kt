/*
 * Runs one download job for itemId: URLs go to YouTube or direct download, while plain text is
 * searched on YouTube first. Failures end as an Error status on the item.
 */
package com.dorbedor.music.data.repository

import com.github.kiulian.downloader.RequestSearchResult
import kotlinx.coroutines.*

internal class DownloaderRepositoryStartDownloadJobClosure(
    private val urlOrQuery: String,
    private val isUrl: Boolean,
    private val repository: DownloaderRepository,
    private val itemId: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        if (isUrl) {
            // Any URL containing youtube.com or youtu.be counts as YouTube; every other URL is
            // fetched directly.
            if (urlOrQuery.contains("youtube.com") || urlOrQuery.contains("youtu.be")) {
                repository.processYoutubeDownload(itemId, urlOrQuery)
            } else {
                repository.processDirectDownload(itemId, urlOrQuery)
            }
            return
        }
        // Words are searched on YouTube first; the first video is downloaded
        val videoId = try {
            runInterruptible(Dispatchers.IO) {
                repository.youtubeDownloader.search(RequestSearchResult(urlOrQuery)).data()?.videos()?.firstOrNull()?.videoId()
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so the job stops; only other failures become a search error
            // on the item.
            if (e is CancellationException) throw e
            repository.updateItem(itemId) { it.copy(status = DownloadStatus.Error("Search failed: ${e.message}")) }
            return
        }
        // An empty result list gives null, reported as no results; otherwise the id is turned into
        // a watch URL.
        if (videoId == null) {
            repository.updateItem(itemId) { it.copy(status = DownloadStatus.Error("No results for: $urlOrQuery")) }
        } else {
            repository.processYoutubeDownload(itemId, "https://www.youtube.com/watch?v=$videoId")
        }
    }
}
