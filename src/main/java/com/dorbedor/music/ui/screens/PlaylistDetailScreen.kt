package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.PlayArrow
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.ui.navigation.activityViewModel
import com.dorbedor.music.ui.viewmodel.*

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlaylistDetailScreen(playlistId: Long, onBack: () -> Unit) {
    val musicViewModel: MusicViewModel = activityViewModel()
    val playerViewModel: PlayerViewModel = activityViewModel()
    val playlistViewModel: PlaylistViewModel = activityViewModel()
    val songs by musicViewModel.songs.collectAsState()
    val playlists by playlistViewModel.playlists.collectAsState(emptyList())
    val songIds by remember(playlistId) { playlistViewModel.getSongIdsForPlaylist(playlistId) }.collectAsState(emptyList())
    var optionsSong by remember { mutableStateOf<Song?>(null) }
    val byId = songs.associateBy { it.id }
    val playlistSongs = songIds.mapNotNull { byId[it] }

    Scaffold(topBar = {
        TopAppBar(
            title = { Text(playlists.find { it.id == playlistId }?.name ?: "Playlist") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
        )
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            item {
                Button(
                    onClick = { playerViewModel.play(playlistSongs, 0) },
                    enabled = playlistSongs.isNotEmpty(),
                    modifier = Modifier.padding(16.dp)
                ) {
                    Icon(Icons.Default.PlayArrow, null)
                    Text("Play all")
                }
            }
            if (playlistSongs.isEmpty()) item { EmptyHint("No songs yet: add them from a song's options") }
            items(playlistSongs, key = { it.id }) { song ->
                SongRow(song, { playerViewModel.play(playlistSongs, playlistSongs.indexOf(song)) }, { optionsSong = song })
            }
        }
    }
    optionsSong?.let { SongOptionsHost(it, playlistId) { optionsSong = null } }
}
