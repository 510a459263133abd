/*
 * Ignores its Int argument and always returns the constant -200, whatever is passed.
 */
package com.dorbedor.music.ui.screens

internal object StatisticsScreenWrappedTopArtistsPageClosure1x1x1x2 : (Int) -> Int {
    override fun invoke(it: Int): Int = -200
}
