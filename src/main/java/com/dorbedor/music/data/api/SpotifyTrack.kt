/*
 * Models one track with its artists, album and links, and derives display strings from them.
 */
package com.dorbedor.music.data.api

data class SpotifyTrack(
    val id: String,
    val name: String,
    val duration_ms: Long,
    val artists: List<SpotifyArtist>,
    val album: SpotifyAlbum,
    val external_urls: Map<String, String>,
    val preview_url: String?
) {
    /**
     * Joins artist names with commas, e.g. two artists A and B give "A, B".
     */
    val artistNames: String
        get() = artists.joinToString(", ") { it.name }

    /**
     * Uses the album's first image, or null when the album has no images.
     */
    val albumArtUrl: String?
        get() = album.images.firstOrNull()?.url
}
