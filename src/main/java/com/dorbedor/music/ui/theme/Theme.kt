package com.dorbedor.music.ui.theme

import android.os.Build
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import com.dorbedor.music.data.repository.*

/** The primary colour of each palette. */
val paletteColors: List<Pair<AppPalette, Color>> = listOf(
    AppPalette.BLUE to Color(0xFF1E88E5),
    AppPalette.RED to Color(0xFFE53935),
    AppPalette.GREEN to Color(0xFF43A047),
    AppPalette.PURPLE to Color(0xFF8E24AA),
    AppPalette.ORANGE to Color(0xFFFB8C00)
)

/** The app's theme as the settings say: light or dark (or the system's), wallpaper colours on API 31+, else the palette. */
@Composable
fun MusicTheme(theme: AppTheme, dynamicColor: Boolean, palette: AppPalette, content: @Composable () -> Unit) {
    val dark = when (theme) {
        AppTheme.SYSTEM -> isSystemInDarkTheme()
        AppTheme.LIGHT -> false
        AppTheme.DARK -> true
    }
    val primary = paletteColors.first { it.first == palette }.second
    val context = LocalContext.current
    val colorScheme = when {
        dynamicColor && Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ->
            if (dark) dynamicDarkColorScheme(context) else dynamicLightColorScheme(context)
        dark -> darkColorScheme(primary = primary, secondary = primary)
        else -> lightColorScheme(primary = primary, secondary = primary)
    }
    MaterialTheme(colorScheme = colorScheme, content = content)
}
