package com.dorbedor.music.ui.screens

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.database.Playlist
import com.dorbedor.music.ui.navigation.*
import com.dorbedor.music.ui.viewmodel.PlaylistViewModel

@OptIn(ExperimentalMaterial3Api::class, ExperimentalFoundationApi::class)
@Composable
fun PlaylistsScreen(onNavigate: (String) -> Unit) {
    val playlistViewModel: PlaylistViewModel = activityViewModel()
    val playlists by playlistViewModel.playlists.collectAsState(emptyList())
    var showCreate by remember { mutableStateOf(false) }
    var actionsPlaylist by remember { mutableStateOf<Playlist?>(null) }
    Scaffold(
        topBar = { TopAppBar(title = { Text("Playlists") }) },
        floatingActionButton = {
            FloatingActionButton(onClick = { showCreate = true }) { Icon(Icons.Default.Add, "Create playlist") }
        }
    ) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            if (playlists.isEmpty()) item { EmptyHint("No playlists yet: create one with +") }
            items(playlists, key = { it.id }) { playlist ->
                Row(
                    Modifier.fillMaxWidth()
                        .combinedClickable(
                            onClick = { onNavigate(Screen.PlaylistDetail.createRoute(playlist.id)) },
                            onLongClick = { actionsPlaylist = playlist }
                        )
                        .padding(horizontal = 16.dp, vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    PlaylistCover(playlist, 48)
                    Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                        Text(playlist.name, style = MaterialTheme.typography.bodyLarge)
                        Text("${playlist.songCount} songs", style = MaterialTheme.typography.bodySmall)
                    }
                    IconButton(onClick = { actionsPlaylist = playlist }) { Icon(Icons.Default.MoreVert, "Playlist options") }
                }
            }
        }
    }
    if (showCreate) {
        PlaylistNameDialog("New playlist", "", onDismiss = { showCreate = false }) { playlistViewModel.createPlaylist(it) }
    }
    actionsPlaylist?.let { PlaylistActionsDialog(it, playlistViewModel) { actionsPlaylist = null } }
}

/** Rename or delete a playlist. */
@Composable
fun PlaylistActionsDialog(playlist: Playlist, playlistViewModel: PlaylistViewModel, onDismiss: () -> Unit) {
    var renaming by remember { mutableStateOf(false) }
    if (renaming) {
        PlaylistNameDialog("Rename playlist", playlist.name, onDismiss) {
            playlistViewModel.updatePlaylist(playlist.id, it, playlist.imagePath)
        }
        return
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(playlist.name) },
        confirmButton = { TextButton(onClick = { renaming = true }) { Text("Rename") } },
        dismissButton = {
            TextButton(onClick = { playlistViewModel.deletePlaylist(playlist.id); onDismiss() }) { Text("Delete") }
        }
    )
}

/** Asks for a playlist name; an empty name saves nothing. */
@Composable
fun PlaylistNameDialog(title: String, initial: String, onDismiss: () -> Unit, onSave: (String) -> Unit) {
    var name by remember { mutableStateOf(initial) }
    AlertDialog(
        onDismissRequest = onDismiss,
        title = { Text(title) },
        text = { OutlinedTextField(name, { name = it }, label = { Text("Name") }, singleLine = true) },
        confirmButton = {
            TextButton(onClick = { onSave(name.trim()); onDismiss() }, enabled = name.isNotBlank()) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } }
    )
}
