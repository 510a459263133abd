/*
 * Click handler that stores the color captured at construction into the shared selected-color
 * state, so every call selects that same color.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState
import androidx.compose.ui.graphics.Color

internal class AddToPlaylistSheetAddToPlaylistSheetClosure1x1x3x1x1x1(private val color: Color, private val selectedColor: MutableState<Color>) : Function0<Unit> {
    override fun invoke() {
        selectedColor.value = color
    }
}
