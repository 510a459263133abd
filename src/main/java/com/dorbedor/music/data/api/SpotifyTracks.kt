/*
 * Holds the track items listed inside a search reply's tracks field.
 */
package com.dorbedor.music.data.api

data class SpotifyTracks(
    val items: List<SpotifyTrack>
)
