/*
 * Holds an image URL, with width and height defaulting to zero.
 */
package com.dorbedor.music.data.model

data class Thumbnail(
    val url: String,
    val width: Int = 0,
    val height: Int = 0
)
