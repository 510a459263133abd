package com.dorbedor.music.ui.screens

import android.net.Uri
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.dorbedor.music.ui.navigation.Screen
import com.dorbedor.music.ui.viewmodel.ArtistViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun ArtistDetailScreen(artistId: String, onNavigate: (String) -> Unit, onBack: () -> Unit) {
    val artistViewModel: ArtistViewModel = viewModel()
    val artist by artistViewModel.artist.collectAsState()
    val topTracks by artistViewModel.topTracks.collectAsState()
    val albums by artistViewModel.albums.collectAsState()
    val isLoading by artistViewModel.isLoading.collectAsState()
    val playPreview = rememberPreviewPlayer()
    LaunchedEffect(artistId) { artistViewModel.loadArtist(artistId) }
    Scaffold(topBar = {
        TopAppBar(
            title = { Text(artist?.name ?: "Artist") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
        )
    }) { padding ->
        LazyColumn(Modifier.padding(padding)) {
            if (isLoading) item { LinearProgressIndicator(Modifier.fillMaxWidth()) }
            val found = artist
            if (found != null) {
                item {
                    ArtworkImage(found.images.firstOrNull()?.url?.let(Uri::parse), 160, Modifier.padding(16.dp))
                    if (!found.genres.isNullOrEmpty()) EmptyHint(found.genres.joinToString(", "))
                }
            } else if (!isLoading) {
                item { EmptyHint("Artist not found") }
            }
            if (topTracks.isNotEmpty()) item { SectionTitle("Top Tracks") }
            items(topTracks, key = { it.id }) { track -> SpotifyTrackRow(track) { playPreview(track) } }
            if (albums.isNotEmpty()) {
                item { SectionTitle("Albums") }
                item { AlbumRow(albums) { onNavigate(Screen.AlbumDetail.createRoute(it.id)) } }
            }
        }
    }
}
