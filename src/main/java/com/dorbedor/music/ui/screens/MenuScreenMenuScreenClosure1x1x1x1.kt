package com.dorbedor.music.ui.screens

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Download
import androidx.compose.runtime.Composable
import com.dorbedor.music.ui.navigation.Screen

internal fun MenuScreenMenuScreenClosure1x1x1x1(
    onNavigate: (String) -> Unit
): @Composable LazyItemScope.() -> Unit = {
    SettingsItem(Icons.Default.Download, "Downloader", "Download music from a link or a search") {
        onNavigate(Screen.Downloader.route)
    }
}
