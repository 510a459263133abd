/*
 * Runs when a provider is picked in the dialog: it saves the chosen provider through the view
 * model, then sets showProviderDialogState to false so the dialog closes.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

import com.dorbedor.music.ui.viewmodel.SettingsViewModel

internal class SettingsScreenSettingsScreenClosure2x1x3x4x1x1x1(
    private val viewModel: SettingsViewModel,
    private val provider: String,
    private val showProviderDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        viewModel.setExploreProvider(provider)
        showProviderDialogState.value = false
    }
}
