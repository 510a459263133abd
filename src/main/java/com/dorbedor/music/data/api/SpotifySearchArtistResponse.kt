/*
 * Wraps an artist search reply; artists is nullable, so callers must check it.
 */
package com.dorbedor.music.data.api

data class SpotifySearchArtistResponse(
    val artists: SpotifyArtistsList?
)
