/*
 * Takes no arguments and returns the same constant Int, 5, on every call.
 */
package com.dorbedor.music.ui.screens

internal object StatisticsScreenStatisticsScreenPagerStateClosure : () -> Int {
    override fun invoke(): Int = 5
}
