/*
 * Click callback that hands the captured song to the supplied click handler when invoked.
 */
package com.dorbedor.music.ui.screens

import com.dorbedor.music.data.model.Song

internal class LibraryScreenLibraryScreenClosure1x4x1x2x1(
    private val onSongClick: (Song) -> Unit,
    private val song: Song
) : () -> Unit {
    override fun invoke() {
        onSongClick(song)
    }
}
