/*
 * Turns a per-item key function into an index-based one: index i yields key(items[i]).
 */
package com.dorbedor.music.ui.screens

class HomeScreenHomeScreenInvokeInlinedItemsDefaultClosure1x7x1x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
