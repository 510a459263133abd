/*
 * Runs the edit-image callback, then the dismiss callback, in that fixed order.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x9x1(
    private val onEditImage: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onEditImage()
        onDismiss()
    }
}
