/*
 * Draws the provider dialog's Cancel button; clicking it sets the shared showProviderDialogState
 * to false, which closes the dialog.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember

internal class SettingsScreenSettingsScreenClosure2x1x3x3(
    private val showProviderDialogState: MutableState<Boolean>
) {
    @Composable
    operator fun invoke() {
        // remember keeps one lambda instance across recompositions.
        val onClick: () -> Unit = remember { { showProviderDialogState.value = false } }
        TextButton(onClick = onClick) {
            Text("Cancel")
        }
    }
}
