/*
 * Runs the settings callback, then the dismiss callback.
 */
package com.dorbedor.music.ui.screens

internal class MenuSheetMenuSheetClosure1x1x2x1(
    private val onSettings: () -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onSettings()
        // This is skipped if the settings callback throws.
        onDismiss()
    }
}
