/*
 * Enumerates five palette choices: blue, red, green, purple and orange.
 */
package com.dorbedor.music.data.repository

enum class AppPalette {
    BLUE, RED, GREEN, PURPLE, ORANGE
}
