/*
 * Callback that clears the view model's cache and then shows a short "Cache cleared" toast, which
 * is shown only after clearCache returns.
 */
package com.dorbedor.music.ui.screens

import android.content.Context
import android.widget.Toast

import com.dorbedor.music.ui.viewmodel.SettingsViewModel

internal class SettingsScreenSettingsScreenClosure2x1x4x2(
    private val viewModel: SettingsViewModel,
    private val context: Context
) : () -> Unit {
    override fun invoke() {
        viewModel.clearCache()
        Toast.makeText(context, "Cache cleared", Toast.LENGTH_SHORT).show()
    }
}
