/*
 * Runs the share callback, then the dismiss callback, in that fixed order.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x10x1(
    private val onShare: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onShare()
        onDismiss()
    }
}
