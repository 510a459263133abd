/*
 * Enumerates library sort orders, each paired with a label for display.
 */
package com.dorbedor.music.ui.screens

enum class LibrarySortMode(val displayName: String) {
    ALPHABETICAL("A-Z"),
    ARTIST("Artist"),
    DATE_ADDED("Recently Added"),
    DURATION("Duration")
}
