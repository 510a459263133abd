/*
 * Handler that shows the create-playlist form by setting its shared visibility state to true.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

internal class AddToPlaylistSheetAddToPlaylistSheetClosure1x1x5x1(private val showCreateForm: MutableState<Boolean>) : Function0<Unit> {
    override fun invoke() {
        showCreateForm.value = true
    }
}
