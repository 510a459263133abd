/*
 * Immutable value holding listening totals and rankings; data class generates equality and copy,
 * and year has a default.
 */
package com.dorbedor.music.ui.screens

import com.dorbedor.music.data.model.Song

data class WrappedStats(
    val totalMinutes: Int,
    val topSongs: List<Song>,
    val topArtists: List<Pair<String, Int>>,
    val totalSongsPlayed: Int,
    val mostActiveHour: Int,
    val year: Int = 2025
)
