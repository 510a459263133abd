/*
 * Resets the shared search query state to an empty string when invoked as a no-argument callback.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

internal class LibraryScreenLibraryScreenClosure1x2x3x1x1(
    private val searchQuery: MutableState<String>
) : () -> Unit {
    override fun invoke() {
        searchQuery.value = ""
    }
}
