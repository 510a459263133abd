/*
 * Renders the explore-provider setting: a SettingsItem shows the current provider from the view
 * model, and a radio-button AlertDialog lists three options while a boolean state is true. Reading
 * viewModel.exploreProvider as state means any change to it recomposes both the subtitle and the
 * selected radio button. The one remembered MutableState is passed to every click and dismiss
 * handler object here, so the item, the dialog and each row all work on the same flag.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Explore
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.RadioButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import com.dorbedor.music.ui.viewmodel.SettingsViewModel

// Content of the settings section that lets the user pick the explore provider.
internal class SettingsScreenSettingsScreenClosure2x1x3(
    private val viewModel: SettingsViewModel
) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // collectAsState subscribes to the view model's flow and recomposes this function on each
        // new value.
        val exploreProvider by viewModel.exploreProvider.collectAsState()
        // remember keeps the flag across recompositions; without it the flag would be rebuilt as
        // false on each pass, so the dialog could not stay open.
        val showProviderDialog = remember { mutableStateOf(false) }

        // The onClick handler is remembered, so the same object is reused across recompositions
        // instead of a new one being built each time.
        SettingsItem(
            icon = Icons.Default.Explore,
            title = "Explore Provider",
            subtitle = "Current: $exploreProvider",
            onClick = remember { SettingsScreenSettingsScreenClosure2x1x3x1x1(showProviderDialog) }
        )

        // The dialog is in the composition only while the flag is true.
        if (showProviderDialog.value) {
            AlertDialog(
                onDismissRequest = remember { SettingsScreenSettingsScreenClosure2x1x3x2x1(showProviderDialog) },
                confirmButton = { SettingsScreenSettingsScreenClosure2x1x3x3(showProviderDialog)() },
                title = { Text("Explore Provider") },
                text = {
                    Column {
                        // Options are fixed strings; the one equal to exploreProvider shows as
                        // selected, and if none matches, no radio button is selected.
                        listOf("YouTube", "Spotify", "Both").forEach { option ->
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable(
                                        onClick = SettingsScreenSettingsScreenClosure2x1x3x4x1x1x1(
                                            viewModel,
                                            option,
                                            showProviderDialog
                                        )
                                    )
                                    .padding(vertical = 12.dp),
                                verticalAlignment = Alignment.CenterVertically
                            ) {
                                // onClick is null so the button takes no clicks itself; the Row's
                                // clickable handles selection, which makes the whole row the tap
                                // target.
                                RadioButton(
                                    selected = exploreProvider == option,
                                    onClick = null
                                )
                                Spacer(modifier = Modifier.width(8.dp))
                                Text(option)
                            }
                        }
                    }
                }
            )
        }
    }
}
