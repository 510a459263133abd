/*
 * Runs the toggle-favorite callback first, then the dismiss callback, on every invocation.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x6x1(
    private val onToggleFavorite: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onToggleFavorite()
        onDismiss()
    }
}
