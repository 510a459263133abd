/*
 * Runs the edit-info callback, then the dismiss callback, in that fixed order.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x8x1(
    private val onEditInfo: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onEditInfo()
        onDismiss()
    }
}
