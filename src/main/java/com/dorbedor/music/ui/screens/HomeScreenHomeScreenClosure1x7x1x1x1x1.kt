package com.dorbedor.music.ui.screens

import com.dorbedor.music.data.database.Playlist

internal class HomeScreenHomeScreenClosure1x7x1x1x1x1(
    private val onPlaylistClick: (Playlist) -> Unit,
    private val playlist: Playlist
) : () -> Unit {
    override fun invoke() {
        onPlaylistClick(playlist)
    }
}
