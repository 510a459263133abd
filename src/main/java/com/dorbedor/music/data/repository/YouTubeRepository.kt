/*
 * Search state lives in three StateFlows, for results, loading and error, which searchMusic
 * updates and callers observe. lastQuery and nextPageToken carry a search between calls, so an
 * append fetches the following page of the same query; clearResults resets them. API key and base
 * URL come from system properties.
 */
package com.dorbedor.music.data.repository

import com.dorbedor.music.data.model.YouTubeSearchResult
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import kotlinx.coroutines.flow.*

/** Music search on YouTube through the YouTube Data API: search, then video details for durations. */
class YouTubeRepository {

    private val apiKey = System.getProperty("music.youtube.apiKey", "")

    private val api = Retrofit.Builder()
        .baseUrl(System.getProperty("music.youtube.apiUrl", "https://www.googleapis.com/youtube/v3/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(YouTubeApiService::class.java)

    private val _searchResults = MutableStateFlow<List<YouTubeSearchResult>>(emptyList())
    val searchResults: StateFlow<List<YouTubeSearchResult>> = _searchResults.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    private val _error = MutableStateFlow<String?>(null)
    val error: StateFlow<String?> = _error.asStateFlow()

    private var lastQuery = ""
    private var nextPageToken: String? = null

    /** Searches for [query]; with [append] the next page of the last search is added to the results. */
    suspend fun searchMusic(query: String, append: Boolean = false) {
        // Appending needs a next page and no search in flight, and then query is ignored in favour
        // of lastQuery. A new search needs a non-blank query and restarts paging.
        if (append && (nextPageToken == null || _isLoading.value)) return
        if (!append) {
            if (query.isBlank()) return
            lastQuery = query
            nextPageToken = null
        }
        _isLoading.value = true
        _error.value = null
        try {
            val response = api.searchVideos(query = lastQuery, pageToken = nextPageToken, apiKey = apiKey)
            val ids = response.items.map { it.id.videoId }
            // One details request covers every id on the page, comma-joined; ids absent from it
            // get duration 0.
            val durations = if (ids.isEmpty()) emptyMap() else
                api.getVideoDetails(videoIds = ids.joinToString(","), apiKey = apiKey)
                    .items.associate { it.id to parseDuration(it.contentDetails.duration) }
            val results = response.items.map { item ->
                val durationMs = durations[item.id.videoId] ?: 0L
                // Thumbnail falls back from high to medium to default, then to an empty string.
                YouTubeSearchResult(
                    videoId = item.id.videoId,
                    title = item.snippet.title,
                    channelTitle = item.snippet.channelTitle,
                    thumbnailUrl = (item.snippet.thumbnails.high ?: item.snippet.thumbnails.medium
                        ?: item.snippet.thumbnails.default)?.url ?: "",
                    durationMs = durationMs,
                    durationFormatted = formatDuration(durationMs)
                )
            }
            // The token is saved only on success, so a failed append can be retried for the same
            // page.
            nextPageToken = response.nextPageToken
            _searchResults.value = if (append) _searchResults.value + results else results
        } catch (e: Exception) {
            // On failure the previous results stay and only error is set; finally clears loading
            // on every path.
            _error.value = "Search failed: ${e.message}"
        } finally {
            _isLoading.value = false
        }
    }

    suspend fun getTrendingMusic() = searchMusic("trending music")

    // Also drops the paging state, so a following append does nothing until a new search.
    fun clearResults() {
        _searchResults.value = emptyList()
        _error.value = null
        nextPageToken = null
        lastQuery = ""
    }

    companion object {
        private val ISO_DURATION = Regex("P(?:(\\d+)D)?T?(?:(\\d+)H)?(?:(\\d+)M)?(?:(\\d+)S)?")

        /** ISO 8601 duration such as PT1H2M3S, in milliseconds (0 when unreadable). */
        fun parseDuration(iso: String): Long {
            // Days and hours fold into seconds: PT1H2M3S gives ((0*24+1)*3600 + 2*60 + 3)*1000 =
            // 3723000, and P1DT2H gives 93600000. Absent groups read as 0.
            val m = ISO_DURATION.matchEntire(iso) ?: return 0L
            val (d, h, min, s) = m.destructured
            return (((d.toLongOrNull() ?: 0) * 24 + (h.toLongOrNull() ?: 0)) * 3600 +
                (min.toLongOrNull() ?: 0) * 60 + (s.toLongOrNull() ?: 0)) * 1000
        }

        /**
         * Whole seconds only: 3723000 gives 1:02:03, and 125000 gives 2:05; hours appear only when
         * non-zero.
         */
        fun formatDuration(ms: Long): String {
            val total = ms / 1000
            val h = total / 3600
            val m = (total % 3600) / 60
            val s = total % 60
            return if (h > 0) "%d:%02d:%02d".format(h, m, s) else "%d:%02d".format(m, s)
        }
    }
}
