package com.dorbedor.music.ui.screens

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.*
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.repository.AppPalette
import com.dorbedor.music.ui.viewmodel.SettingsViewModel

// The palette row: one colour swatch per palette, the current one outlined.
internal class SettingsScreenSettingsScreenClosure2x1x1x3x1(
    private val palettes: List<Pair<AppPalette, Color>>,
    private val paletteState: State<AppPalette>,
    private val viewModel: SettingsViewModel
) : (LazyListScope) -> Unit {
    override fun invoke(lazyRow: LazyListScope) {
        lazyRow.items(palettes) { (palette, color) ->
            val isSelected = paletteState.value == palette
            val outline = if (isSelected) MaterialTheme.colorScheme.onSurface else Color.Transparent
            Box(
                Modifier
                    .size(40.dp)
                    .border(3.dp, outline, CircleShape)
                    .background(color, CircleShape)
                    .clickable { viewModel.setPalette(palette) }
                    .semantics { contentDescription = palette.name; selected = isSelected }
            )
        }
    }
}
