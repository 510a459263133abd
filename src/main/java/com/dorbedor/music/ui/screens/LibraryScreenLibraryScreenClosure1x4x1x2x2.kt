/*
 * Long-click callback that hands the captured song to the supplied long-click handler when invoked
 * without arguments.
 */
package com.dorbedor.music.ui.screens

import com.dorbedor.music.data.model.Song

internal class LibraryScreenLibraryScreenClosure1x4x1x2x2(
    private val onSongLongClick: (Song) -> Unit,
    private val song: Song
) : () -> Unit {
    override fun invoke() {
        onSongLongClick(song)
    }
}
