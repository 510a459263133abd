/*
 * Album data as parsed from Spotify responses; release date may be absent.
 */
package com.dorbedor.music.data.api

data class SpotifyAlbum(
    val id: String,
    val name: String,
    val images: List<SpotifyImage>,
    val release_date: String? = null
)
