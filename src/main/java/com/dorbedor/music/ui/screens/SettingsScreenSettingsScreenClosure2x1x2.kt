/*
 * Renders the playback part of the settings column: a crossfade switch, a duration slider and a
 * high-quality audio switch. Each control reads its current value from a State given at
 * construction and sends changes to the SettingsViewModel, so recomposition follows those states.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbedor.music.ui.viewmodel.SettingsViewModel

/**
 * The states are only read here and never written, so the values shown change only when their
 * source updates after a view model call.
 */
internal class SettingsScreenSettingsScreenClosure2x1x2(
    private val isCrossfadeEnabledState: State<Boolean>,
    private val viewModel: SettingsViewModel,
    private val crossfadeDurationState: State<Int>,
    private val isHighQualityState: State<Boolean>
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        SettingsSwitchItem(
            "Crossfade",
            "Fade out ending song, fade in next",
            isCrossfadeEnabledState.value,
            SettingsScreenSettingsScreenClosure2x1x2x1(viewModel)
        )
        // The duration slider is only shown while crossfade is enabled
        if (isCrossfadeEnabledState.value) {
            // The 16dp horizontal padding indents the label and slider under the crossfade switch.
            Column(modifier = Modifier.padding(horizontal = 16.dp, vertical = 8.dp)) {
                // The label reads the same state as the slider, so with a stored value of 5 it
                // shows "Duration: 5s".
                Text(
                    "Duration: ${crossfadeDurationState.value}s",
                    style = MaterialTheme.typography.bodyMedium
                )
                // steps = 10 adds ten stops between 1 and 12, giving twelve positions one second
                // apart (1, 2, ..., 12); the Int duration is turned into a Float for the slider.
                Slider(
                    value = crossfadeDurationState.value.toFloat(),
                    onValueChange = SettingsScreenSettingsScreenClosure2x1x2x2x1(viewModel),
                    valueRange = 1.0f..12.0f,
                    steps = 10
                )
            }
        }
        HorizontalDivider()
        // The toggled Boolean goes straight to setHighQualityAudio, and the shown checked value
        // comes back only through isHighQualityState.
        SettingsSwitchItem(
            "High Quality Audio",
            "Prefer higher bitrate (uses more data)",
            isHighQualityState.value,
            { viewModel.setHighQualityAudio(it) }
        )
    }
}
