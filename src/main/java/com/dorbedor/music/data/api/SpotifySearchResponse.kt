/*
 * Wraps a track search reply; tracks is nullable, so callers must check before use.
 */
package com.dorbedor.music.data.api

data class SpotifySearchResponse(
    val tracks: SpotifyTracks?
)
