/*
 * Wrapper holding a list of albums from a Spotify response.
 */
package com.dorbedor.music.data.api

data class SpotifyAlbumsList(
    val items: List<SpotifyAlbum>
)
