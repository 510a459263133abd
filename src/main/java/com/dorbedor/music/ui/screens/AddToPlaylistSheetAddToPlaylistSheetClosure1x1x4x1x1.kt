/*
 * Handler that hides the create-playlist form by setting its shared visibility state to false.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

internal class AddToPlaylistSheetAddToPlaylistSheetClosure1x1x4x1x1(private val showCreateForm: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showCreateForm.value = false
    }
}
