/*
 * A Retrofit lookup that sends a GET to "get", relative to the base URL, with the artist and track
 * as query parameters.
 */
package com.dorbedor.music.data.repository

import retrofit2.http.GET
import retrofit2.http.Query

interface LyricsApi {
    @GET("get")
    suspend fun getLyrics(
        @Query("artist_name") artist: String,
        @Query("track_name") title: String
    ): LrcLibResponse
}
