/*
 * No-argument callback that selects sorting by duration and then closes the sort menu, both
 * through shared mutable state.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

internal class LibraryScreenLibraryScreenClosure1x2x4x3x7x1(
    private val sortMode: MutableState<LibrarySortMode>,
    private val showSortMenu: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        sortMode.value = LibrarySortMode.DURATION
        showSortMenu.value = false
    }
}
