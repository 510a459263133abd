/*
 * Each public method fetches through call, which first gets a bearer header from auth. call turns
 * any Exception other than cancellation into an empty list or null. auth keeps one token under a
 * mutex and asks the accounts service again only after it has expired. Credentials and base URLs
 * come from system properties, with the public Spotify hosts as URL defaults.
 */
package com.dorbedor.music.data.repository

import android.util.Base64
import com.dorbedor.music.data.api.*
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.*
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.sync.*

interface SpotifyAccountsApi {
    @FormUrlEncoded
    @POST("api/token")
    suspend fun getToken(
        @Header("Authorization") basicAuth: String,
        @Field("grant_type") grantType: String = "client_credentials"
    ): Map<String, Any>
}

/**
 * Retrofit interface for the Web API; every call takes the bearer header from auth, and both
 * searches default to 20 results.
 */
interface SpotifyApi {
    @GET("search")
    suspend fun searchTracks(@Header("Authorization") auth: String, @Query("q") query: String, @Query("type") type: String = "track", @Query("limit") limit: Int = 20): SpotifySearchResponse

    @GET("search")
    suspend fun searchArtists(@Header("Authorization") auth: String, @Query("q") query: String, @Query("type") type: String = "artist", @Query("limit") limit: Int = 20): SpotifySearchArtistResponse

    @GET("browse/new-releases")
    suspend fun getNewReleases(@Header("Authorization") auth: String, @Query("limit") limit: Int = 20): SpotifyNewReleasesResponse

    @GET("albums/{id}")
    suspend fun getAlbum(@Header("Authorization") auth: String, @Path("id") id: String): SpotifyAlbum

    @GET("albums/{id}/tracks")
    suspend fun getAlbumTracks(@Header("Authorization") auth: String, @Path("id") id: String): SpotifyTracks

    @GET("artists/{id}")
    suspend fun getArtist(@Header("Authorization") auth: String, @Path("id") id: String): SpotifyArtistFull

    /**
     * The response maps a key to the track list, and getArtistTopTracks reads the tracks key;
     * market defaults to US.
     */
    @GET("artists/{id}/top-tracks")
    suspend fun getArtistTopTracks(@Header("Authorization") auth: String, @Path("id") id: String, @Query("market") market: String = "US"): Map<String, List<SpotifyTrack>>

    @GET("artists/{id}/albums")
    suspend fun getArtistAlbums(@Header("Authorization") auth: String, @Path("id") id: String): SpotifyAlbumsList
}

/** Spotify Web API through Retrofit, signed in with the client-credentials flow. */
class SpotifyRepository {

    private val clientId = System.getProperty("music.spotify.clientId", "")
    private val clientSecret = System.getProperty("music.spotify.clientSecret", "")

    private val accounts = Retrofit.Builder()
        .baseUrl(System.getProperty("music.spotify.accountsUrl", "https://accounts.spotify.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SpotifyAccountsApi::class.java)

    private val api = Retrofit.Builder()
        .baseUrl(System.getProperty("music.spotify.apiUrl", "https://api.spotify.com/v1/"))
        .addConverterFactory(GsonConverterFactory.create())
        .build()
        .create(SpotifyApi::class.java)

    private val tokenLock = Mutex()
    private var token: String? = null
    private var tokenExpiresAt = 0L

    /**
     * The mutex makes concurrent callers wait for one refresh instead of each requesting a token.
     * The token is treated as expired 60 seconds early: expires_in 3600 sets the expiry 3540000 ms
     * ahead, and a missing expires_in counts as 3600. A response without access_token fails the
     * cast, which call turns into its fallback.
     */
    private suspend fun auth(): String = tokenLock.withLock {
        val current = token
        if (current != null && System.currentTimeMillis() < tokenExpiresAt) return "Bearer $current"
        // Basic credentials are Base64 of clientId:clientSecret; NO_WRAP keeps line breaks out of
        // the header.
        val credentials = Base64.encodeToString("$clientId:$clientSecret".toByteArray(), Base64.NO_WRAP)
        val response = accounts.getToken("Basic $credentials")
        val newToken = response["access_token"] as String
        val expiresIn = (response["expires_in"] as? Number)?.toLong() ?: 3600L
        token = newToken
        tokenExpiresAt = System.currentTimeMillis() + (expiresIn - 60) * 1000
        "Bearer $newToken"
    }

    /**
     * Cancellation is rethrown so a cancelled coroutine stops; other exceptions, including auth
     * failures, are printed and give fallback.
     */
    private suspend fun <T> call(fallback: T, block: suspend (String) -> T): T = try {
        block(auth())
    } catch (e: Exception) {
        if (e is CancellationException) throw e
        e.printStackTrace()
        fallback
    }

    /**
     * A missing tracks block in the search response gives an empty list.
     */
    suspend fun searchTracks(query: String): List<SpotifyTrack> =
        call(emptyList()) { api.searchTracks(it, query).tracks?.items.orEmpty() }

    suspend fun searchArtists(query: String): List<SpotifyArtistFull> =
        call(emptyList()) { api.searchArtists(it, query).artists?.items.orEmpty() }

    suspend fun getNewReleases(): List<SpotifyAlbum> =
        call(emptyList()) { api.getNewReleases(it).albums.items }

    // Album track objects carry no album: attach the album so the art and name are known
    suspend fun getAlbumTracks(albumId: String): List<SpotifyTrack> = call(emptyList()) { auth ->
        val album = api.getAlbum(auth, albumId)
        api.getAlbumTracks(auth, albumId).items.map { it.copy(album = album) }
    }

    /**
     * null when the request or auth fails.
     */
    suspend fun getArtist(artistId: String): SpotifyArtistFull? = call(null) { api.getArtist(it, artistId) }

    /**
     * A missing tracks key gives an empty list.
     */
    suspend fun getArtistTopTracks(artistId: String): List<SpotifyTrack> =
        call(emptyList()) { api.getArtistTopTracks(it, artistId)["tracks"].orEmpty() }

    suspend fun getArtistAlbums(artistId: String): List<SpotifyAlbum> =
        call(emptyList()) { api.getArtistAlbums(it, artistId).items }
}
