package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun MenuSheet(onDismiss: () -> Unit, onStatistics: () -> Unit, onSettings: () -> Unit, onScanMusic: () -> Unit) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(bottom = 24.dp)) {
            SettingsItem(Icons.Default.Analytics, "Statistics", "Your listening, wrapped", MenuSheetMenuSheetClosure1x1x1x1(onStatistics, onDismiss))
            SettingsItem(Icons.Default.Settings, "Settings", "Theme, playback and library", MenuSheetMenuSheetClosure1x1x2x1(onSettings, onDismiss))
            SettingsItem(Icons.Default.Refresh, "Scan music", "Look for new songs on this device", MenuSheetMenuSheetClosure1x1x3x1(onScanMusic, onDismiss))
        }
    }
}
