package com.dorbedor.music.ui.screens

enum class SortMode(val displayName: String) {
    ALPHABETICAL("A-Z"),
    ARTIST("Artist"),
    RECENTLY_ADDED("Recently Added"),
    DURATION("Duration")
}
