/*
 * Shows three settings rows in a fixed order: library location, image cache clearing and lyrics
 * source. The view model and context given at construction are kept for the rows that need them.
 */
package com.dorbedor.music.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.runtime.Composable
import com.dorbedor.music.ui.viewmodel.SettingsViewModel

internal class SettingsScreenSettingsScreenClosure2x1x4(
    private val viewModel: SettingsViewModel,
    private val context: Context
) {
    @Composable
    operator fun invoke(columnScope: ColumnScope) {
        // The subtitle comes from the view model each time this block composes.
        SettingsItem(Icons.Default.Folder, "Music Library Location", viewModel.getStorageLocation(), SettingsScreenSettingsScreenClosure2x1x4x1)
        // A new action object holding both the view model and the context is built on every
        // composition.
        SettingsItem(Icons.Default.Delete, "Clear Image Cache", "Free up space by removing cached images", SettingsScreenSettingsScreenClosure2x1x4x2(viewModel, context))
        // The subtitle is fixed text rather than a value read from the view model.
        SettingsItem(Icons.Default.LibraryMusic, "Lyrics Source", "LrcLib.net (Auto-Sync)", SettingsScreenSettingsScreenClosure2x1x4x3)
    }
}
