/*
 * Drives YouTube music discovery: it holds the query text and passes it to YouTubeRepository for
 * search, paging and trending, and it exposes the repository's own result, loading and error flows
 * unchanged. Downloads go to DownloaderRepository as a watch URL built from the video id. Trending
 * is requested as soon as the ViewModel is created.
 */
package com.dorbedor.music.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.model.YouTubeSearchResult
import com.dorbedor.music.data.repository.DownloaderRepository
import com.dorbedor.music.data.repository.YouTubeRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

/**
 * ViewModel for YouTube music discovery
 */
class ExploreViewModel(application: Application) : AndroidViewModel(application) {
    
    private val youtubeRepository = YouTubeRepository()
    private val downloaderRepository = DownloaderRepository(application)
    
    // Search results
    val searchResults: StateFlow<List<YouTubeSearchResult>> = youtubeRepository.searchResults
    val isLoading: StateFlow<Boolean> = youtubeRepository.isLoading
    val error: StateFlow<String?> = youtubeRepository.error
    
    // Search query
    private val _searchQuery = MutableStateFlow("")
    val searchQuery: StateFlow<String> = _searchQuery.asStateFlow()
    
    /**
     * Runs at construction, so the trending request starts before any screen collects
     * searchResults.
     */
    init {
        // Load trending music on start
        loadTrending()
    }
    
    /**
     * Update the search query
     */
    fun updateSearchQuery(query: String) {
        _searchQuery.value = query
    }
    
    /**
     * Execute search
     */
    fun search() {
        viewModelScope.launch {
            // Searches with the query last passed to updateSearchQuery, read when the coroutine
            // starts.
            youtubeRepository.searchMusic(_searchQuery.value)
        }
    }
    
    /**
     * Load trending music
     */
    fun loadTrending() {
        viewModelScope.launch {
            youtubeRepository.getTrendingMusic()
        }
    }
    
    /**
     * Load more results (pagination)
     */
    fun loadMore() {
        viewModelScope.launch {
            // Repeats the current query with append = true, so if the query changed between search
            // and loadMore, results for the new text are appended.
            youtubeRepository.searchMusic(_searchQuery.value, append = true)
        }
    }
    
    /**
     * Download a track
     */
    fun downloadTrack(result: YouTubeSearchResult) {
        val youtubeUrl = "https://www.youtube.com/watch?v=${result.videoId}"
        downloaderRepository.startDownload(youtubeUrl)
    }
    
    /**
     * Clear search and reload trending
     */
    fun clearSearch() {
        _searchQuery.value = ""
        youtubeRepository.clearResults()
        loadTrending()
    }
}
