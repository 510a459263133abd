/*
 * Submit handler for the create-playlist form that acts only on a non-blank name.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

internal class AddToPlaylistSheetAddToPlaylistSheetClosure1x1x4x2x1(private val onCreatePlaylist: Function1<String, Unit>, private val newPlaylistName: MutableState<String>, private val showCreateForm: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        // A name such as "  " does nothing, so the form stays open and keeps its text.
        if (newPlaylistName.value.isNotBlank()) {
            onCreatePlaylist(newPlaylistName.value)
            newPlaylistName.value = ""
            showCreateForm.value = false
        }
    }
}
