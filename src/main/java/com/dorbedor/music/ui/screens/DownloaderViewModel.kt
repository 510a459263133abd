/*
 * View model that exposes the download list and passes start, remove and cancel requests straight
 * to a repository built from the application. downloads is the repository's own StateFlow.
 */
package com.dorbedor.music.ui.screens

import com.dorbedor.music.data.repository.DownloadItem

import kotlinx.coroutines.flow.StateFlow

class DownloaderViewModel(application: android.app.Application) : androidx.lifecycle.AndroidViewModel(application) {
    private val repository = com.dorbedor.music.data.repository.DownloaderRepository(application)

    val downloads: StateFlow<List<DownloadItem>> = repository.downloads

    fun startDownload(url: String) {
        repository.startDownload(url)
    }

    fun removeDownload(id: String) {
        repository.removeDownload(id)
    }

    fun cancelDownload(id: String) {
        repository.cancelDownload(id)
    }
}
