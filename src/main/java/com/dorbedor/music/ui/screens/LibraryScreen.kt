package com.dorbedor.music.ui.screens

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.Sort
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.data.repository.YouTubeRepository
import com.dorbedor.music.ui.navigation.activityViewModel
import com.dorbedor.music.ui.viewmodel.*

@Composable
fun LibraryScreen() {
    val musicViewModel: MusicViewModel = activityViewModel()
    val playerViewModel: PlayerViewModel = activityViewModel()
    val songs by musicViewModel.songs.collectAsState()
    val searchQuery = remember { mutableStateOf("") }
    val sortMode = remember { mutableStateOf(LibrarySortMode.ALPHABETICAL) }
    val showSortMenu = remember { mutableStateOf(false) }
    var optionsSong by remember { mutableStateOf<Song?>(null) }

    val query = searchQuery.value.trim()
    val shown = songs.filter {
        query.isEmpty() || it.title.contains(query, true) || it.artist.contains(query, true) || it.album.contains(query, true)
    }.let { list ->
        when (sortMode.value) {
            LibrarySortMode.ALPHABETICAL -> list.sortedBy { it.title.lowercase() }
            LibrarySortMode.ARTIST -> list.sortedWith(compareBy({ it.artist.lowercase() }, { it.title.lowercase() }))
            LibrarySortMode.DATE_ADDED -> list.sortedByDescending { it.dateAdded }
            LibrarySortMode.DURATION -> list.sortedBy { it.duration }
        }
    }
    val onSongClick: (Song) -> Unit = { playerViewModel.play(shown, shown.indexOf(it)) }
    val onSongLongClick: (Song) -> Unit = { optionsSong = it }

    Column {
        Row(Modifier.padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            OutlinedTextField(
                value = searchQuery.value,
                onValueChange = { searchQuery.value = it },
                modifier = Modifier.weight(1f),
                placeholder = { Text("Search songs") },
                leadingIcon = { Icon(Icons.Default.Search, null) },
                trailingIcon = {
                    if (searchQuery.value.isNotEmpty()) {
                        IconButton(onClick = LibraryScreenLibraryScreenClosure1x2x3x1x1(searchQuery)) {
                            Icon(Icons.Default.Clear, "Clear search")
                        }
                    }
                },
                singleLine = true
            )
            Box {
                IconButton(onClick = { showSortMenu.value = true }) { Icon(Icons.AutoMirrored.Filled.Sort, "Sort") }
                DropdownMenu(expanded = showSortMenu.value, onDismissRequest = { showSortMenu.value = false }) {
                    DropdownMenuItem(
                        text = { Text(LibrarySortMode.ALPHABETICAL.displayName) },
                        onClick = LibraryScreenLibraryScreenClosure1x2x4x3x1x1(sortMode, showSortMenu),
                        trailingIcon = { LibraryScreenLibraryScreenClosure1x2x4x3x2(sortMode)() }
                    )
                    DropdownMenuItem(
                        text = { Text(LibrarySortMode.ARTIST.displayName) },
                        onClick = LibraryScreenLibraryScreenClosure1x2x4x3x3x1(sortMode, showSortMenu),
                        trailingIcon = { LibraryScreenLibraryScreenClosure1x2x4x3x4(sortMode)() }
                    )
                    DropdownMenuItem(
                        text = { Text(LibrarySortMode.DATE_ADDED.displayName) },
                        onClick = LibraryScreenLibraryScreenClosure1x2x4x3x5x1(sortMode, showSortMenu),
                        trailingIcon = { LibraryScreenLibraryScreenClosure1x2x4x3x6(sortMode)() }
                    )
                    DropdownMenuItem(
                        text = { Text(LibrarySortMode.DURATION.displayName) },
                        onClick = LibraryScreenLibraryScreenClosure1x2x4x3x7x1(sortMode, showSortMenu),
                        trailingIcon = { LibraryScreenLibraryScreenClosure1x2x4x3x8(sortMode)() }
                    )
                }
            }
        }
        if (shown.isEmpty()) {
            Text(if (songs.isEmpty()) "No music found on this device" else "No songs match", Modifier.padding(16.dp))
        }
        // In A-Z order a letter header stands before each new first letter
        val groups = if (sortMode.value == LibrarySortMode.ALPHABETICAL) {
            shown.groupBy { it.title.firstOrNull()?.uppercaseChar()?.takeIf(Char::isLetter) ?: '#' }.toList()
        } else {
            listOf(null to shown)
        }
        LazyColumn {
            groups.forEach { (letter, group) ->
                if (letter != null) {
                    item(key = "header_$letter", contentType = "header") { LibraryScreenLibraryScreenClosure1x4x1x1(letter)(this) }
                }
                items(
                    count = group.size,
                    key = LibraryScreenLibraryScreenInvokeLambdaInlinedItemsDefaultClosure1x4x1x2({ (it as Song).id }, group),
                    contentType = LibraryScreenLibraryScreenInvokeLambdaInlinedItemsDefaultClosure1x4x1x3(
                        LibraryScreenLibraryScreenInvokeLambdaInlinedItemsDefaultClosure1x4x1x1, group
                    )
                ) { index ->
                    val song = group[index]
                    SongRow(
                        song,
                        LibraryScreenLibraryScreenClosure1x4x1x2x1(onSongClick, song),
                        LibraryScreenLibraryScreenClosure1x4x1x2x2(onSongLongClick, song)
                    )
                }
            }
        }
    }
    optionsSong?.let { SongOptionsHost(it, onClose = { optionsSong = null }) }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun SongRow(song: Song, onClick: () -> Unit, onLongClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onClick, onLongClick = onLongClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ArtworkImage(song.artworkUri, 48)
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(song.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
            Text(song.artist, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
        }
        Text(YouTubeRepository.formatDuration(song.duration), style = MaterialTheme.typography.bodySmall)
    }
}
