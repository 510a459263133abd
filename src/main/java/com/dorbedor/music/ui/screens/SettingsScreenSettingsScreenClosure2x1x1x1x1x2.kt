package com.dorbedor.music.ui.screens

import com.dorbedor.music.data.repository.AppTheme
import com.dorbedor.music.ui.viewmodel.SettingsViewModel

internal class SettingsScreenSettingsScreenClosure2x1x1x1x1x2(
    private val viewModel: SettingsViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.setTheme(AppTheme.LIGHT)
    }
}
