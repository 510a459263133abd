/*
 * Runs the delete callback first, then the dismiss callback, on each invocation.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x11x1(
    private val onDelete: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onDelete()
        onDismiss()
    }
}
