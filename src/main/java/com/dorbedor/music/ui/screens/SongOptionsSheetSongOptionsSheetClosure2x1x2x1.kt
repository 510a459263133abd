/*
 * Runs the play-next callback, then dismiss, so the action precedes closing.
 */
package com.dorbedor.music.ui.screens

internal class SongOptionsSheetSongOptionsSheetClosure2x1x2x1(
    private val onPlayNext: () -> Unit,
    private val onDismiss: () -> Unit
) : () -> Unit {
    override fun invoke() {
        onPlayNext()
        onDismiss()
    }
}
