/*
 * Runs the remove-from-playlist callback first, then the dismiss callback, on every invocation.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x5x1(
    private val onRemoveFromPlaylist: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onRemoveFromPlaylist()
        onDismiss()
    }
}
