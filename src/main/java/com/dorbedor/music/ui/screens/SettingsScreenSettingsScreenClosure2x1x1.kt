/*
 * Renders the appearance settings in three parts: a row of three theme mode choices, a dynamic
 * color switch on Android 12 (API 31, S) and newer, and a scrolling row of color palettes. The
 * State values are read during composition, so a change to theme, dynamic color or palette redraws
 * the controls that depend on it. Each click or toggle handler is a small callable object built
 * from viewModel.
 */
package com.dorbedor.music.ui.screens

import android.os.Build
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.repository.AppPalette
import com.dorbedor.music.data.repository.AppTheme
import com.dorbedor.music.ui.viewmodel.SettingsViewModel

/**
 * palettes pairs each AppPalette with a Color. The list is passed unchanged to the LazyRow
 * content, together with paletteState and viewModel.
 */
internal class SettingsScreenSettingsScreenClosure2x1x1(
    private val themeState: State<AppTheme>,
    private val viewModel: SettingsViewModel,
    private val isDynamicColorState: State<Boolean>,
    private val palettes: List<Pair<AppPalette, Color>>,
    private val paletteState: State<AppPalette>
) {

    /**
     * Emits the theme column, a divider, the optional switch and the optional palette column, in
     * that order, as siblings in the caller's layout.
     */
    @Composable
    operator fun invoke(sectionScope: ColumnScope) {
        Column(modifier = Modifier.padding(16.dp)) {
            // Theme Mode Section
            Text(
                text = "Theme Mode",
                style = MaterialTheme.typography.bodyMedium,
                fontWeight = FontWeight.Bold
            )
            Spacer(modifier = Modifier.height(8.dp))

            // weight(1f) on all three options splits the space left after the two 8 dp gaps
            // equally. For example, a 360 dp screen gives a 328 dp row inside the 16 dp padding,
            // which leaves 312 dp, or 104 dp per option.
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top
            ) {
                // Only the option equal to themeState.value is marked as selected.
                ThemeOption(
                    label = "System",
                    isSelected = themeState.value == AppTheme.SYSTEM,
                    onClick = SettingsScreenSettingsScreenClosure2x1x1x1x1x1(viewModel),
                    modifier = Modifier.weight(1f)
                )
                ThemeOption(
                    label = "Light",
                    isSelected = themeState.value == AppTheme.LIGHT,
                    onClick = SettingsScreenSettingsScreenClosure2x1x1x1x1x2(viewModel),
                    modifier = Modifier.weight(1f)
                )
                ThemeOption(
                    label = "Dark",
                    isSelected = themeState.value == AppTheme.DARK,
                    onClick = SettingsScreenSettingsScreenClosure2x1x1x1x1x3(viewModel),
                    modifier = Modifier.weight(1f)
                )
            }
        }

        // Always drawn, so it separates the theme choices from the color settings below on every
        // API level.
        HorizontalDivider()

        // Dynamic Color
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // Toggling it changes isDynamicColorState, and that value then decides whether the
            // palette block below is composed.
            SettingsSwitchItem(
                title = "Dynamic Colors",
                subtitle = "Use wallpaper colors",
                checked = isDynamicColorState.value,
                onCheckedChange = SettingsScreenSettingsScreenClosure2x1x1x2(viewModel)
            )
        }

        // Palette Selector
        if (!isDynamicColorState.value || Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            // On devices below API 31 the switch is hidden, so the palette is always offered. On
            // API 31 and newer, this block is left out while dynamic colors are on.
            Column(modifier = Modifier.padding(16.dp)) {
                Text(
                    text = "Color Palette",
                    style = MaterialTheme.typography.bodyMedium,
                    fontWeight = FontWeight.Bold
                )
                Spacer(modifier = Modifier.height(12.dp))

                // LazyRow composes only the palette entries currently in view.
                LazyRow(
                    horizontalArrangement = Arrangement.spacedBy(16.dp),
                    content = SettingsScreenSettingsScreenClosure2x1x1x3x1(palettes, paletteState, viewModel)
                )
            }
        }
    }
}
