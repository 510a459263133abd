/*
 * Adds two items to a lazy list, and both get the same navigation callback.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.foundation.lazy.LazyListScope

internal class MenuScreenMenuScreenClosure1x1x1(
    private val onNavigate: (String) -> Unit,
) : (LazyListScope) -> Unit {
    override fun invoke(lazyColumn: LazyListScope) {
        // The order of these calls sets the order of the items.
        lazyColumn.item(content = MenuScreenMenuScreenClosure1x1x1x1(onNavigate))
        lazyColumn.item(content = MenuScreenMenuScreenClosure1x1x1x2(onNavigate))
    }
}
