package com.dorbedor.music.ui.screens

import com.dorbedor.music.ui.viewmodel.SettingsViewModel

internal class SettingsScreenSettingsScreenClosure2x1x2x2x1(
    private val viewModel: SettingsViewModel
) : (Float) -> Unit {

    // Slider value is truncated to whole seconds
    override fun invoke(value: Float) {
        viewModel.setCrossfadeDuration(value.toInt())
    }
}
