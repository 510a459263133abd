/*
 * Runs the statistics callback, then the dismiss callback.
 */
package com.dorbedor.music.ui.screens

internal class MenuSheetMenuSheetClosure1x1x1x1(
    private val onStatistics: () -> Unit,
    private val onDismiss: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        onStatistics()
        // This is skipped if the statistics callback throws.
        onDismiss()
    }
}
