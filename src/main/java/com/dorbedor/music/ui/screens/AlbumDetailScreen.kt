package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbedor.music.ui.viewmodel.AlbumViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AlbumDetailScreen(albumId: String, onBack: () -> Unit) {
    val albumViewModel: AlbumViewModel = viewModel()
    val tracks by albumViewModel.tracks.collectAsState()
    val isLoading by albumViewModel.isLoading.collectAsState()
    val playPreview = rememberPreviewPlayer()
    LaunchedEffect(albumId) { albumViewModel.loadAlbumTracks(albumId) }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(tracks.firstOrNull()?.album?.name ?: "Album") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
        )
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            if (isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            else if (tracks.isEmpty()) item { EmptyHint("No tracks found") }
            items(tracks, key = { it.id }) { track -> SpotifyTrackRow(track) { playPreview(track) } }
        }
    }
}
