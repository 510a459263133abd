/*
 * Holds one image's URL; height and width may be null when absent.
 */
package com.dorbedor.music.data.api

data class SpotifyImage(
    val url: String,
    val height: Int?,
    val width: Int?
)
