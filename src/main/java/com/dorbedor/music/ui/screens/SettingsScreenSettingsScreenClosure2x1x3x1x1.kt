/*
 * Callback that opens the provider dialog by setting the shared showProviderDialogState flag to
 * true.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.runtime.MutableState

internal class SettingsScreenSettingsScreenClosure2x1x3x1x1(
    private val showProviderDialogState: MutableState<Boolean>
) : () -> Unit {
    override fun invoke() {
        showProviderDialogState.value = true
    }
}
