/*
 * Tracks audio downloads as a list of DownloadItem entries published through a StateFlow, and
 * takes each one from input text to a file in the public Music folder. startDownload adds an entry
 * with status Parsing and launches a background job for it. processYoutubeDownload and
 * processDirectDownload both end in startSystemDownload, which enqueues the file with the system
 * DownloadManager and starts a coroutine that polls it once per second, copying status, progress,
 * title and local path into the entry. Entries are found by their generated string id before
 * enqueueing and by the system download id while polling. removeDownload and cancelDownload stop
 * the job and the system download, then drop the entry or mark it cancelled.
 */
package com.dorbedor.music.data.repository

import android.app.DownloadManager
import android.content.Context
import android.net.Uri
import android.os.Environment
import android.webkit.URLUtil
import com.github.kiulian.downloader.YoutubeDownloader
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class DownloaderRepository(private val context: Context) {

    /**
     * Every change goes through MutableStateFlow.update, which may rerun its transform when writes
     * race, so the lambdas passed to the updateItem helpers should only compute a new item.
     */
    private val _downloads = MutableStateFlow<List<DownloadItem>>(emptyList())
    val downloads: StateFlow<List<DownloadItem>> = _downloads.asStateFlow()

    /**
     * Hosts both the per-item jobs and the pollers; this class never cancels the scope itself.
     */
    private val scope = CoroutineScope(Dispatchers.IO)
    private val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
    internal val youtubeDownloader = YoutubeDownloader()

    // Keep track of running coroutines so we can cancel them
    private val downloadJobs = mutableMapOf<String, Job>()

    /**
     * Any input starting with "http" (so also "https") counts as a URL; anything else is kept as
     * search text, e.g. "lofi beats" gets the title "Searching for: lofi beats". A fresh UUID
     * keeps ids distinct even when the same input is submitted twice.
     */
    fun startDownload(urlOrQuery: String) {
        val itemId = UUID.randomUUID().toString()
        val isUrl = urlOrQuery.startsWith("http")

        // Add pending item to list
        val pendingItem = DownloadItem(
            id = itemId,
            url = urlOrQuery,
            title = if (isUrl) "Initializing..." else "Searching for: $urlOrQuery",
            status = DownloadStatus.Parsing
        )
        // The entry is added before the job launches so it is already in the list when the job's
        // first update runs.
        _downloads.update { it + pendingItem }

        // Launch download task in background
        val job = scope.launch(block = DownloaderRepositoryStartDownloadJobClosure(urlOrQuery, isUrl, this, itemId))

        // Stored so removeDownload and cancelDownload can cancel the job by item id.
        downloadJobs[itemId] = job
    }

    /**
     * Works in stages, each reporting to the entry through updateItem: find the video id, fetch
     * info within 30 seconds, choose the best audio format, build a file name, then hand off to
     * startSystemDownload. Each early return leaves the entry as its last update set it.
     */
    internal suspend fun processYoutubeDownload(itemId: String, url: String) {
        try {
            updateItem(itemId, DownloaderRepositoryProcessYoutubeDownloadClosure2)

            // Extract Video ID
            val videoId = extractVideoId(url) ?: run {
                updateItem(itemId, DownloaderRepositoryProcessYoutubeDownloadClosure3)
                return
            }

            // Fetch Video Details and Formats with Timeout
            val videoInfo = withTimeout(30_000L, DownloaderRepositoryProcessYoutubeDownloadVideoInfoClosure(videoId, this))

            if (videoInfo == null) {
                updateItem(itemId, DownloaderRepositoryProcessYoutubeDownloadClosure4)
                return
            }

            updateItem(itemId, DownloaderRepositoryProcessYoutubeDownloadClosure5(videoInfo))

            // Get Best Audio Stream Format
            val bestAudio = videoInfo.bestAudioFormat()

            if (bestAudio == null) {
                updateItem(itemId, DownloaderRepositoryProcessYoutubeDownloadClosure6)
                return
            }

            val downloadUrl = bestAudio.url()
            val title = videoInfo.details().title()
            // Sanitize file name
            val cleanTitle = title.replace(Regex("[^a-zA-Z0-9.-]"), "_")
            // Use the extension of the audio container
            val fileName = "$cleanTitle.${bestAudio.extension().value()}"

            // The original title, not the cleaned one, is what the notification and entry show.
            startSystemDownload(itemId, downloadUrl, fileName, title)
        } catch (e: TimeoutCancellationException) {
            updateItem(itemId, DownloaderRepositoryProcessYoutubeDownloadClosure7)
        } catch (e: Exception) {
            // Rethrowing lets cancellation from removeDownload or cancelDownload end the coroutine
            // instead of being recorded as an error.
            if (e is CancellationException) throw e
            e.printStackTrace()
            updateItem(itemId, DownloaderRepositoryProcessYoutubeDownloadClosure8(e))
        }
    }

    internal fun processDirectDownload(itemId: String, url: String) {
        // With no content disposition or MIME type, the name comes from the URL, e.g.
        // ".../audio/track.mp3" gives "track.mp3"; the same string serves as the title.
        val guessedName = URLUtil.guessFileName(url, null, null)
        startSystemDownload(itemId, url, guessedName, guessedName)
    }

    /**
     * Any exception while building or enqueuing the request is reported to the entry instead of
     * reaching the caller.
     */
    private fun startSystemDownload(itemId: String, downloadUrl: String, fileName: String, title: String) {
        try {
            val request = DownloadManager.Request(Uri.parse(downloadUrl))
                .setTitle(title)
                .setDescription("Downloading audio...")
                .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                // Save directly to the public Music directory
                .setDestinationInExternalPublicDir(Environment.DIRECTORY_MUSIC, fileName)
                .setAllowedOverMetered(true)
                .setAllowedOverRoaming(true)

            // The returned id is what monitorDownload polls with and what updateItem(Long) matches
            // entries on.
            val androidDownloadId = downloadManager.enqueue(request)

            updateItem(itemId, DownloaderRepositoryStartSystemDownloadClosure(androidDownloadId, title))

            // Start polling the DownloadManager for this specific download ID
            scope.launch {
                monitorDownload(androidDownloadId)
            }

        } catch (e: Exception) {
            updateItem(itemId, DownloaderRepositoryStartSystemDownloadClosure2(e))
        }
    }

    private fun extractVideoId(url: String): String? {
        val pattern = "(?<=watch\\?v=|/videos/|embed\\/|youtu.be\\/|\\/v\\/|\\/e\\/|watch\\?v%3D|watch\\?feature=player_embedded&v=|%2Fvideos%2F|embed%2F|youtu.be%2F|%2Fv%2F)[^#\\&\\?\\n]*"
        val regex = Regex(pattern)
        return regex.find(url)?.value
    }

    private suspend fun monitorDownload(downloadId: Long) {
        var isDownloading = true
        while (isDownloading) {
            val query = DownloadManager.Query().setFilterById(downloadId)
            val cursor = downloadManager.query(query)

            if (cursor.moveToFirst()) {
                val statusIdx = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)
                val status = cursor.getInt(statusIdx)

                val titleIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TITLE)
                val systemTitle = cursor.getString(titleIdx)

                val uriIdx = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                val localUri = cursor.getString(uriIdx)

                // Pending and paused statuses match no branch, so the loop keeps polling without
                // changing the entry.
                when (status) {
                    DownloadManager.STATUS_RUNNING -> {
                        val totalBytesIdx = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES)
                        val downloadedBytesIdx = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR)

                        val totalBytes = cursor.getLong(totalBytesIdx)
                        val downloadedBytes = cursor.getLong(downloadedBytesIdx)

                        // For example, 2,500,000 of 10,000,000 bytes gives 25; when the total is
                        // not positive, as when the size is still unknown, progress stays 0.
                        val progress = if (totalBytes > 0) {
                            ((downloadedBytes * 100) / totalBytes).toInt()
                        } else 0

                        updateItem(downloadId, DownloaderRepositoryMonitorDownloadClosure4(systemTitle, progress))
                    }
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        isDownloading = false
                        // A null local URI is stored as an empty path.
                        updateItem(downloadId) {
                            it.copy(
                                status = DownloadStatus.Completed,
                                progress = 100,
                                filePath = localUri ?: "",
                                title = systemTitle
                            )
                        }
                    }
                    DownloadManager.STATUS_FAILED -> {
                        isDownloading = false
                        val reasonIdx = cursor.getColumnIndex(DownloadManager.COLUMN_REASON)
                        val reason = cursor.getInt(reasonIdx)
                        updateItem(downloadId) {
                            it.copy(status = DownloadStatus.Error("Failed: Error Code $reason"))
                        }
                    }
                }
            } else {
                // Cursor is empty: the download no longer exists
                isDownloading = false
                updateItem(downloadId, DownloaderRepositoryMonitorDownloadClosure5)
            }
            // The cursor is closed every round, before the one-second wait.
            cursor.close()
            delay(1000L) // Poll once per second
        }
    }

    /**
     * Matches on the system download id, so it changes only entries whose downloadId holds that
     * id; before enqueueing, the String overload is the one that finds an entry.
     */
    private fun updateItem(downloadId: Long, update: (DownloadItem) -> DownloadItem) {
        _downloads.update { list -> list.map { item ->
            if (item.downloadId == downloadId) update(item) else item
        } }
    }

    internal fun updateItem(itemId: String, update: (DownloadItem) -> DownloadItem) {
        _downloads.update { list -> list.map { item ->
            if (item.id == itemId) update(item) else item
        } }
    }

    private fun updateItemByUrl(url: String, update: (DownloadItem) -> DownloadItem) {
        _downloads.update { list -> list.map { item ->
            if (item.url == url && item.downloadId == -1L) update(item) else item
        } }
    }

    /**
     * When no entry has the id, only the final filter runs and the list is unchanged. An entry
     * whose downloadId is -1 has no system download to remove.
     */
    fun removeDownload(id: String) {
        val item = _downloads.value.find { it.id == id }
        if (item != null) {
            downloadJobs[id]?.cancel()
            downloadJobs.remove(id)
            if (item.downloadId != -1L) {
                downloadManager.remove(item.downloadId)
            }
        }
        _downloads.update { list -> list.filter { it.id != id } }
    }

    /**
     * Unlike removeDownload, keeps the entry and marks it Error("Cancelled by user"); an unknown
     * id changes nothing.
     */
    fun cancelDownload(id: String) {
        val item = _downloads.value.find { it.id == id }
        if (item != null) {
            downloadJobs[id]?.cancel()
            downloadJobs.remove(id)
            if (item.downloadId != -1L) {
                downloadManager.remove(item.downloadId)
            }
            updateItem(id) { it.copy(status = DownloadStatus.Error("Cancelled by user")) }
        }
    }
}
