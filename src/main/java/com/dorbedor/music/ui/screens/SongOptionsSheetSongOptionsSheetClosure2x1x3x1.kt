/*
 * Runs the add-to-queue callback first and then the dismiss callback, every invocation.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x3x1(
    private val onAddToQueue: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onAddToQueue()
        onDismiss()
    }
}
