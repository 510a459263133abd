package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.database.Playlist
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.ui.navigation.*
import com.dorbedor.music.ui.viewmodel.*

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun HomeScreen(onNavigate: (String) -> Unit) {
    val musicViewModel: MusicViewModel = activityViewModel()
    val playerViewModel: PlayerViewModel = activityViewModel()
    val playlistViewModel: PlaylistViewModel = activityViewModel()
    val songs by musicViewModel.songs.collectAsState()
    val recentIds by playerViewModel.recentSongIds.collectAsState()
    val favoriteIds by playerViewModel.favorites.collectAsState()
    val playlists by playlistViewModel.playlists.collectAsState(emptyList())
    var showMenu by remember { mutableStateOf(false) }
    var optionsSong by remember { mutableStateOf<Song?>(null) }
    var actionsPlaylist by remember { mutableStateOf<Playlist?>(null) }

    val byId = songs.associateBy { it.id }
    val recent = recentIds.mapNotNull { byId[it] }
    val favorites = songs.filter { it.id in favoriteIds }

    Scaffold(topBar = {
        TopAppBar(title = { Text("Music") }, actions = {
            IconButton(onClick = { showMenu = true }) { Icon(Icons.Default.MoreVert, "Open menu") }
        })
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            item { SectionTitle("Recently Played") }
            if (recent.isEmpty()) item { EmptyHint("Songs you play show up here") }
            items(recent, key = { "recent_${it.id}" }) { song ->
                SongRow(song, { playerViewModel.play(recent, recent.indexOf(song)) }, { optionsSong = song })
            }
            item { SectionTitle("Favorites") }
            if (favorites.isEmpty()) item { EmptyHint("No favorites yet") }
            items(favorites, key = { "favorite_${it.id}" }) { song ->
                SongRow(song, { playerViewModel.play(favorites, favorites.indexOf(song)) }, { optionsSong = song })
            }
            item { SectionTitle("Playlists") }
            if (playlists.isEmpty()) item { EmptyHint("No playlists yet") }
            item {
                HomeScreenHomeScreenClosure1x7(
                    playlists,
                    { onNavigate(Screen.PlaylistDetail.createRoute(it.id)) },
                    { actionsPlaylist = it }
                )(this)
            }
        }
    }
    if (showMenu) {
        MenuSheet(
            onDismiss = { showMenu = false },
            onStatistics = { onNavigate(Screen.Statistics.route) },
            onSettings = { onNavigate(Screen.Settings.route) },
            onScanMusic = { musicViewModel.scanMusic() }
        )
    }
    optionsSong?.let { SongOptionsHost(it, onClose = { optionsSong = null }) }
    actionsPlaylist?.let { PlaylistActionsDialog(it, playlistViewModel) { actionsPlaylist = null } }
}

@Composable
fun SectionTitle(text: String) {
    Text(text, Modifier.padding(start = 16.dp, top = 16.dp, bottom = 8.dp), style = MaterialTheme.typography.titleMedium)
}

@Composable
fun EmptyHint(text: String) {
    Text(text, Modifier.padding(horizontal = 16.dp, vertical = 4.dp), style = MaterialTheme.typography.bodySmall)
}
