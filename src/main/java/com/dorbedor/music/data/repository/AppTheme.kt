/*
 * Three theme choices, with SYSTEM listed first.
 */
package com.dorbedor.music.data.repository

enum class AppTheme {
    SYSTEM, LIGHT, DARK
}
