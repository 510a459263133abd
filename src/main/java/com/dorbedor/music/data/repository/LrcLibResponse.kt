/*
 * The Gson-mapped lyrics lookup result; a field missing from the JSON stays null.
 */
package com.dorbedor.music.data.repository

data class LrcLibResponse(
    val plainLyrics: String?,
    val syncedLyrics: String?
)
