package com.dorbedor.music.ui.screens

import android.content.Intent
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.*
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.data.repository.LyricsRepository
import com.dorbedor.music.ui.navigation.activityViewModel
import com.dorbedor.music.ui.viewmodel.*

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SongOptionsSheet(
    song: Song,
    isFavorite: Boolean,
    onDismiss: () -> Unit,
    onPlayNext: () -> Unit,
    onAddToQueue: () -> Unit,
    onAddToPlaylist: () -> Unit,
    onToggleFavorite: () -> Unit,
    onViewLyrics: () -> Unit,
    onEditInfo: () -> Unit,
    onEditImage: () -> Unit,
    onShare: () -> Unit,
    onDelete: () -> Unit,
    showRemoveFromPlaylist: Boolean = false,
    onRemoveFromPlaylist: () -> Unit = SongOptionsSheetSongOptionsSheetClosure
) {
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(bottom = 24.dp)) {
            Text(song.title, Modifier.padding(16.dp), fontWeight = FontWeight.Bold)
            OptionRow(Icons.Default.SkipNext, "Play next", SongOptionsSheetSongOptionsSheetClosure2x1x2x1(onPlayNext, onDismiss))
            OptionRow(Icons.AutoMirrored.Filled.QueueMusic, "Add to queue", SongOptionsSheetSongOptionsSheetClosure2x1x3x1(onAddToQueue, onDismiss))
            OptionRow(Icons.AutoMirrored.Filled.PlaylistAdd, "Add to playlist", SongOptionsSheetSongOptionsSheetClosure2x1x4x1(onAddToPlaylist, onDismiss))
            if (showRemoveFromPlaylist) {
                OptionRow(Icons.Default.PlaylistRemove, "Remove from playlist", SongOptionsSheetSongOptionsSheetClosure2x1x5x1(onRemoveFromPlaylist, onDismiss))
            }
            OptionRow(
                if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                if (isFavorite) "Remove from favorites" else "Add to favorites",
                SongOptionsSheetSongOptionsSheetClosure2x1x6x1(onToggleFavorite, onDismiss)
            )
            OptionRow(Icons.Default.Lyrics, "View lyrics", SongOptionsSheetSongOptionsSheetClosure2x1x7x1(onViewLyrics, onDismiss))
            OptionRow(Icons.Default.Edit, "Edit info", SongOptionsSheetSongOptionsSheetClosure2x1x8x1(onEditInfo, onDismiss))
            OptionRow(Icons.Default.Image, "Edit image", SongOptionsSheetSongOptionsSheetClosure2x1x9x1(onEditImage, onDismiss))
            OptionRow(Icons.Default.Share, "Share", SongOptionsSheetSongOptionsSheetClosure2x1x10x1(onShare, onDismiss))
            OptionRow(Icons.Default.Delete, "Delete", SongOptionsSheetSongOptionsSheetClosure2x1x11x1(onDelete, onDismiss))
        }
    }
}

@Composable
private fun OptionRow(icon: ImageVector, label: String, onClick: () -> Unit) {
    Row(Modifier.fillMaxWidth().clickable(onClick = onClick).padding(16.dp), verticalAlignment = Alignment.CenterVertically) {
        Icon(icon, null, Modifier.padding(end = 16.dp))
        Text(label)
    }
}

/** The song options of [song] with everything they open: playlists, lyrics, the edit dialog and the image picker. */
@Composable
fun SongOptionsHost(song: Song, playlistId: Long? = null, onClose: () -> Unit) {
    val context = LocalContext.current
    val musicViewModel: MusicViewModel = activityViewModel()
    val playerViewModel: PlayerViewModel = activityViewModel()
    val playlistViewModel: PlaylistViewModel = activityViewModel()
    val favorites by playerViewModel.favorites.collectAsState()
    var open by remember(song) { mutableStateOf("options") }
    val imagePicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        if (uri != null) musicViewModel.updateSongImage(song.id, uri)
        onClose()
    }
    when (open) {
        "options" -> SongOptionsSheet(
            song = song,
            isFavorite = song.id in favorites,
            onDismiss = { if (open == "options") onClose() },
            onPlayNext = { playerViewModel.playNext(song) },
            onAddToQueue = { playerViewModel.addToQueue(song) },
            onAddToPlaylist = { open = "playlist" },
            onToggleFavorite = { playerViewModel.toggleFavorite(song.id) },
            onViewLyrics = { open = "lyrics" },
            onEditInfo = { open = "edit" },
            onEditImage = { open = "image" },
            onShare = {
                val send = Intent(Intent.ACTION_SEND).setType("audio/*").putExtra(Intent.EXTRA_STREAM, song.uri)
                    .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                context.startActivity(Intent.createChooser(send, "Share ${song.title}"))
            },
            onDelete = { musicViewModel.deleteSong(song) },
            showRemoveFromPlaylist = playlistId != null,
            onRemoveFromPlaylist = { playlistId?.let { playlistViewModel.removeSongFromPlaylist(it, song.id) } }
        )
        "playlist" -> {
            val playlists by playlistViewModel.playlists.collectAsState(emptyList())
            AddToPlaylistSheet(
                playlists = playlists,
                onDismiss = onClose,
                onSelectPlaylist = { playlistViewModel.addSongToPlaylist(it.id, song) },
                onCreatePlaylist = { name, imagePath -> playlistViewModel.createPlaylist(name, imagePath) }
            )
        }
        "lyrics" -> LyricsDialog(song, onClose)
        "edit" -> EditInfoDialog(song, onClose) { title, artist -> musicViewModel.updateSongMetadata(song.id, title, artist) }
        "image" -> LaunchedEffect(song) { imagePicker.launch("image/*") }
    }
}

@Composable
fun LyricsDialog(song: Song, onDismiss: () -> Unit) {
    val context = LocalContext.current
    val repository = remember { LyricsRepository(context.applicationContext) }
    val lyrics by produceState<String?>("Loading lyrics...", song) {
        value = repository.fetchAndCacheLyrics(song.id, song.artist, song.title)
    }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { TextButton(onClick = onDismiss) { Text("Close") } },
        title = { Text(song.title) },
        text = { Text(lyrics ?: "No lyrics found for this song", Modifier.verticalScroll(rememberScrollState())) }
    )
}

@Composable
private fun EditInfoDialog(song: Song, onDismiss: () -> Unit, onSave: (String, String) -> Unit) {
    var title by remember { mutableStateOf(song.title) }
    var artist by remember { mutableStateOf(song.artist) }
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = {
            TextButton(onClick = { onSave(title.trim(), artist.trim()); onDismiss() }, enabled = title.isNotBlank()) { Text("Save") }
        },
        dismissButton = { TextButton(onClick = onDismiss) { Text("Cancel") } },
        title = { Text("Edit info") },
        text = {
            Column {
                OutlinedTextField(title, { title = it }, label = { Text("Title") }, singleLine = true)
                OutlinedTextField(artist, { artist = it }, label = { Text("Artist") }, singleLine = true)
            }
        }
    )
}
