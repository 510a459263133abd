/*
 * Wrapper holding a list of full artists from a Spotify response.
 */
package com.dorbedor.music.data.api

data class SpotifyArtistsList(
    val items: List<SpotifyArtistFull>
)
