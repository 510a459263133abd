/*
 * Runs the view-lyrics callback first and then the dismiss callback, every invocation.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x7x1(
    private val onViewLyrics: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onViewLyrics()
        onDismiss()
    }
}
