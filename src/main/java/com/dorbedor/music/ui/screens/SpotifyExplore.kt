package com.dorbedor.music.ui.screens

import android.net.Uri
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.api.*
import com.dorbedor.music.data.repository.SpotifyRepository
import com.dorbedor.music.ui.navigation.*
import com.dorbedor.music.ui.viewmodel.*
import kotlinx.coroutines.launch

@Composable
fun SpotifyExplore(onNavigate: (String) -> Unit) {
    val repository = remember { SpotifyRepository() }
    val scope = rememberCoroutineScope()
    val playPreview = rememberPreviewPlayer()
    val newReleases by produceState(emptyList<SpotifyAlbum>()) { value = repository.getNewReleases() }
    var query by remember { mutableStateOf("") }
    var tracks by remember { mutableStateOf(emptyList<SpotifyTrack>()) }
    var artists by remember { mutableStateOf(emptyList<SpotifyArtistFull>()) }
    Column {
        SearchField(query, { query = it }, "Search Spotify") {
            scope.launch {
                tracks = repository.searchTracks(query)
                artists = repository.searchArtists(query)
            }
        }
        LazyColumn {
            if (artists.isNotEmpty()) {
                item { SectionTitle("Artists") }
                item {
                    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
                        items(artists, key = { it.id }) { artist ->
                            CoverCard(artist.images.firstOrNull()?.url, artist.name) { onNavigate(Screen.ArtistDetail.createRoute(artist.id)) }
                        }
                    }
                }
            }
            if (tracks.isNotEmpty()) item { SectionTitle("Tracks") }
            items(tracks, key = { it.id }) { track -> SpotifyTrackRow(track) { playPreview(track) } }
            item { SectionTitle("New Releases") }
            item { AlbumRow(newReleases) { onNavigate(Screen.AlbumDetail.createRoute(it.id)) } }
        }
    }
}

/** Plays a track's 30 s preview: saved as a streamed song, then played. */
@Composable
fun rememberPreviewPlayer(): (SpotifyTrack) -> Unit {
    val musicViewModel: MusicViewModel = activityViewModel()
    val playerViewModel: PlayerViewModel = activityViewModel()
    return { track -> musicViewModel.playStream(track) { playerViewModel.play(listOf(it), 0) } }
}

@Composable
fun AlbumRow(albums: List<SpotifyAlbum>, onClick: (SpotifyAlbum) -> Unit) {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(12.dp), modifier = Modifier.padding(horizontal = 16.dp)) {
        items(albums, key = { it.id }) { album -> CoverCard(album.images.firstOrNull()?.url, album.name) { onClick(album) } }
    }
}

@Composable
fun CoverCard(imageUrl: String?, title: String, onClick: () -> Unit) {
    Column(Modifier.width(120.dp).clickable(onClick = onClick)) {
        ArtworkImage(imageUrl?.let(Uri::parse), 120)
        Text(title, maxLines = 2, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
    }
}

@Composable
fun SpotifyTrackRow(track: SpotifyTrack, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(enabled = track.preview_url != null, onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        ArtworkImage(track.albumArtUrl?.let(Uri::parse), 48)
        Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
            Text(track.name, maxLines = 1, overflow = TextOverflow.Ellipsis)
            Text(
                if (track.preview_url == null) "${track.artistNames} · no preview" else track.artistNames,
                maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall
            )
        }
    }
}
