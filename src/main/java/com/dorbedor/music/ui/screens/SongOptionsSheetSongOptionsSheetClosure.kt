/*
 * Supplies one shared callback that does nothing when invoked and returns Unit.
 */
package com.dorbedor.music.ui.screens

internal object SongOptionsSheetSongOptionsSheetClosure : () -> Unit {
    override fun invoke() {}
}
