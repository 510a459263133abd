/*
 * Function object that writes each text value it receives into the shared new-playlist-name state.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

internal class AddToPlaylistSheetAddToPlaylistSheetClosure1x1x2x1(private val newPlaylistName: MutableState<String>) : Function1<String, Unit> {
    override fun invoke(p0: String) {
        newPlaylistName.value = p0
    }
}
