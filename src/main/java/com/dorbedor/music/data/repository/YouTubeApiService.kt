package com.dorbedor.music.data.repository

import com.dorbedor.music.data.model.YouTubeSearchResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface YouTubeApiService {
    /**
     * Searches for videos on YouTube.
     *
     * @param part The part of the resource to retrieve. For search, this should be "snippet".
     * @param type The type of resource to retrieve. This should be "video".
     * @param videoCategoryId The YouTube video category ID.
     * @param query The search query.
     * @param maxResults The maximum number of items that should be returned in the result set.
     * @param pageToken The 'nextPageToken' or 'prevPageToken' from a previous response.
     * @param apiKey Your YouTube Data API key.
     * @return A [YouTubeSearchResponse] object containing the search results.
     */
    @GET("search")
    suspend fun searchVideos(
        @Query("part") part: String = "snippet",
        @Query("type") type: String = "video",
        @Query("videoCategoryId") videoCategoryId: String = "10",
        @Query("q") query: String,
        @Query("maxResults") maxResults: Int = 20,
        @Query("pageToken") pageToken: String? = null,
        @Query("key") apiKey: String,
    ): YouTubeSearchResponse

    /**
     * Gets details of one or more video resources.
     *
     * @param part The part of the resource to retrieve.
     * @param videoIds A comma-separated list of YouTube video IDs.
     * @param apiKey Your YouTube Data API key.
     * @return A [VideoDetailsResponse] object containing the video details.
     */
    @GET("videos")
    suspend fun getVideoDetails(
        @Query("part") part: String = "contentDetails,snippet",
        @Query("id") videoIds: String,
        @Query("key") apiKey: String,
    ): VideoDetailsResponse
}
