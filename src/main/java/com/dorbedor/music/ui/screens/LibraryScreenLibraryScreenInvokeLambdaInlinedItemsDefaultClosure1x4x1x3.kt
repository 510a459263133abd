/*
 * Maps a list index to a content type by applying the supplied function to that item; indexes
 * outside the list throw.
 */
package com.dorbedor.music.ui.screens

class LibraryScreenLibraryScreenInvokeLambdaInlinedItemsDefaultClosure1x4x1x3(
    private val contentType: (Any?) -> Any?,
    private val items: List<Any?>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
