package com.dorbedor.music.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Settings
import androidx.compose.runtime.Composable
import com.dorbedor.music.ui.navigation.Screen

internal fun MenuScreenMenuScreenClosure1x1x1x2(
    onNavigate: (String) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    SettingsItem(Icons.Default.Settings, "Settings", "Theme, playback and library") {
        onNavigate(Screen.Settings.route)
    }
}
