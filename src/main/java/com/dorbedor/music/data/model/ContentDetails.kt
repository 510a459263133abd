/*
 * Holds a duration as text, which is empty when none is given.
 */
package com.dorbedor.music.data.model

data class ContentDetails(
    val duration: String = ""
)
