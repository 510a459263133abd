/*
 * Runs the scan callback, then the dismiss callback.
 */
package com.dorbedor.music.ui.screens

internal class MenuSheetMenuSheetClosure1x1x3x1(
    private val onScanMusic: () -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onScanMusic()
        // This is skipped if the scan callback throws.
        onDismiss()
    }
}
