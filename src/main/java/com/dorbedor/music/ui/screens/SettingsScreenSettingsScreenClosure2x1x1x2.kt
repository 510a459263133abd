package com.dorbedor.music.ui.screens

import com.dorbedor.music.ui.viewmodel.SettingsViewModel

internal class SettingsScreenSettingsScreenClosure2x1x1x2(
    private val viewModel: SettingsViewModel
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setDynamicColor(enabled)
    }
}
