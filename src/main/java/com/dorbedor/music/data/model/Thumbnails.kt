/*
 * Groups three thumbnail sizes, each of which is null when absent.
 */
package com.dorbedor.music.data.model

data class Thumbnails(
    val default: Thumbnail? = null,
    val medium: Thumbnail? = null,
    val high: Thumbnail? = null
)
