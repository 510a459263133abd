/*
 * Draws a check mark only while the shared sort mode is by artist, so that menu entry appears
 * selected and updates when the mode changes.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.Icon
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState

internal class LibraryScreenLibraryScreenClosure1x2x4x3x4(
    private val sortMode: MutableState<LibrarySortMode>
) {
    @Composable
    operator fun invoke() {
        if (sortMode.value == LibrarySortMode.ARTIST) {
            // A null description makes the mark decorative, so accessibility services skip it.
            Icon(imageVector = Icons.Default.Check, contentDescription = null)
        }
    }
}
