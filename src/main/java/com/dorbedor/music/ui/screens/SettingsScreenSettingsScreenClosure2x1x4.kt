package com.dorbedor.music.ui.screens

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Folder
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.runtime.Composer
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.sourceInformation
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart
import com.dorbedor.music.ui.viewmodel.SettingsViewModel

internal class SettingsScreenSettingsScreenClosure2x1x4(
    private val viewModel: SettingsViewModel,
    private val context: Context
) : Function3<ColumnScope, Composer, Int, Unit> {
    override fun invoke(columnScope: ColumnScope, composer: Composer, changed: Int) {
        sourceInformation(composer, "C228@10165L230,234@10413L397,243@10827L221:SettingsScreen.kt#4oksnc")
        // Skip only when the inputs are unchanged and the composer allows skipping
        if ((changed and 81) != 16 || !composer.skipping) {
            if (isTraceInProgress()) {
                traceEventStart(1789801161, changed, -1, "com.dorbedor.music.ui.screens.SettingsScreen.<anonymous>.<anonymous>.<anonymous> (SettingsScreen.kt:228)")
            }
            SettingsItem(Icons.Default.Folder, "Music Library Location", viewModel.storageLocation, SettingsScreenSettingsScreenClosure2x1x4x1, composer, 3120)
            SettingsItem(Icons.Default.Delete, "Clear Image Cache", "Free up space by removing cached images", SettingsScreenSettingsScreenClosure2x1x4x2(viewModel, context), composer, 432)
            SettingsItem(Icons.Default.LibraryMusic, "Lyrics Source", "LrcLib.net (Auto-Sync)", SettingsScreenSettingsScreenClosure2x1x4x3, composer, 3504)
            if (isTraceInProgress()) {
                traceEventEnd()
            }
        } else {
            composer.skipToGroupEnd()
        }
    }
}
