package com.dorbedor.music.ui.screens

/** Inputs that tell Compose when item rows were added, removed, or changed order. */
class LibraryScreenLibraryScreenInvokeLambdaInlinedItemsDefaultClosure1x4x1x2(
    private val key: (Any?) -> Any,
    private val items: List<Any?>
) : (Int) -> Any {
    override fun invoke(index: Int): Any = key(items[index])
}
