package com.dorbedor.music.ui.screens

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.PlaylistPlay
import androidx.compose.material3.*
import androidx.compose.runtime.Composable
import androidx.compose.ui.*
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.database.Playlist

/** A playlist's square cover, its colour from imagePath when that holds a colour ("#RRGGBB"). */
@Composable
fun PlaylistCover(playlist: Playlist, size: Int) {
    val color = playlist.imagePath?.takeIf { it.startsWith("#") }
        ?.let { runCatching { Color(android.graphics.Color.parseColor(it)) }.getOrNull() }
        ?: MaterialTheme.colorScheme.primaryContainer
    Box(Modifier.size(size.dp).background(color, RoundedCornerShape(8.dp)), contentAlignment = Alignment.Center) {
        Icon(Icons.AutoMirrored.Filled.PlaylistPlay, contentDescription = null)
    }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
fun PlaylistCard(playlist: Playlist, onClick: () -> Unit, onLongClick: () -> Unit) {
    Column(Modifier.width(120.dp).combinedClickable(onClick = onClick, onLongClick = onLongClick)) {
        PlaylistCover(playlist, 120)
        Text(playlist.name, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyMedium)
        Text("${playlist.songCount} songs", style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
fun PlaylistSelectItem(playlist: Playlist, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().combinedClickable(onClick = onClick).padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically
    ) {
        PlaylistCover(playlist, 48)
        Column(Modifier.padding(start = 12.dp)) {
            Text(playlist.name, style = MaterialTheme.typography.bodyLarge)
            Text("${playlist.songCount} songs", style = MaterialTheme.typography.bodySmall)
        }
    }
}
