/*
 * Runs the add-to-playlist callback first and then the dismiss callback, every invocation.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x4x1(
    private val onAddToPlaylist: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAddToPlaylist()
        onDismiss()
    }
}
