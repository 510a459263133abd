/*
 * Ignores its argument and returns null for every item passed in.
 */
package com.dorbedor.music.ui.screens

object LibraryScreenLibraryScreenInvokeLambdaInlinedItemsDefaultClosure1x4x1x1 : (Any?) -> Nothing? {
    override fun invoke(it: Any?): Nothing? = null
}
