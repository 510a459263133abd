package com.dorbedor.music.ui.screens

import androidx.compose.foundation.*
import androidx.compose.foundation.layout.*
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.*
import androidx.compose.ui.semantics.*
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.database.Playlist
import com.dorbedor.music.ui.theme.paletteColors

/** Picks a playlist for a song, or creates one (name and colour; the colour is kept as the playlist's imagePath "#RRGGBB"). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AddToPlaylistSheet(
    playlists: List<Playlist>,
    onDismiss: () -> Unit,
    onSelectPlaylist: (Playlist) -> Unit,
    onCreatePlaylist: (String, String?) -> Unit
) {
    val showCreateForm = remember { mutableStateOf(false) }
    val newPlaylistName = remember { mutableStateOf("") }
    val selectedColor = remember { mutableStateOf(paletteColors.first().second) }
    ModalBottomSheet(onDismissRequest = onDismiss) {
        Column(Modifier.padding(16.dp)) {
            Text("Add to playlist", style = MaterialTheme.typography.titleMedium)
            if (showCreateForm.value) {
                OutlinedTextField(
                    value = newPlaylistName.value,
                    onValueChange = AddToPlaylistSheetAddToPlaylistSheetClosure1x1x2x1(newPlaylistName),
                    label = { Text("Playlist name") },
                    singleLine = true,
                    modifier = Modifier.fillMaxWidth()
                )
                Row(Modifier.padding(vertical = 12.dp), horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                    paletteColors.forEach { (palette, color) ->
                        val outline = if (selectedColor.value == color) MaterialTheme.colorScheme.onSurface else Color.Transparent
                        Box(
                            Modifier.size(36.dp).border(3.dp, outline, CircleShape).background(color, CircleShape)
                                .clickable(onClick = AddToPlaylistSheetAddToPlaylistSheetClosure1x1x3x1x1x1(color, selectedColor))
                                .semantics { contentDescription = palette.name }
                        )
                    }
                }
                Row {
                    TextButton(onClick = AddToPlaylistSheetAddToPlaylistSheetClosure1x1x4x1x1(showCreateForm)) { Text("Cancel") }
                    Button(
                        onClick = AddToPlaylistSheetAddToPlaylistSheetClosure1x1x4x2x1(
                            { name -> onCreatePlaylist(name, "#%06X".format(selectedColor.value.toArgb() and 0xFFFFFF)) },
                            newPlaylistName,
                            showCreateForm
                        )
                    ) { Text("Create") }
                }
            } else {
                TextButton(onClick = AddToPlaylistSheetAddToPlaylistSheetClosure1x1x5x1(showCreateForm)) { Text("New playlist") }
            }
            LazyColumn(content = AddToPlaylistSheetAddToPlaylistSheetClosure1x1x8(playlists, onSelectPlaylist, onDismiss))
        }
    }
}
