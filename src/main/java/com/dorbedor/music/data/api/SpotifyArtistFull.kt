/*
 * Artist with images and genres from Spotify; genres may be null.
 */
package com.dorbedor.music.data.api

data class SpotifyArtistFull(
    val id: String,
    val name: String,
    val images: List<SpotifyImage>,
    val genres: List<String>?
)
