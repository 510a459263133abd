/*
 * Wraps the album list of a new-releases reply under its albums field.
 */
package com.dorbedor.music.data.api

data class SpotifyNewReleasesResponse(
    val albums: SpotifyAlbumsList
)
