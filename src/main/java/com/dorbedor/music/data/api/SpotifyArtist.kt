/*
 * Spotify artist reference holding only an id and a name.
 */
package com.dorbedor.music.data.api

data class SpotifyArtist(
    val id: String,
    val name: String
)
