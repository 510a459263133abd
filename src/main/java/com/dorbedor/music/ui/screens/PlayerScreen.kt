package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.repository.YouTubeRepository.Companion.formatDuration
import com.dorbedor.music.ui.navigation.activityViewModel
import com.dorbedor.music.ui.viewmodel.PlayerViewModel

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlayerScreen(onBack: () -> Unit) {
    val playerViewModel: PlayerViewModel = activityViewModel()
    val song by playerViewModel.currentSong.collectAsState()
    val isPlaying by playerViewModel.isPlaying.collectAsState()
    val progress by playerViewModel.progress.collectAsState()
    val duration by playerViewModel.duration.collectAsState()
    val isShuffleOn by playerViewModel.isShuffleOn.collectAsState()
    val repeatMode by playerViewModel.repeatMode.collectAsState()
    val isFavorite by playerViewModel.isFavorite.collectAsState()
    Scaffold(topBar = {
        TopAppBar(
            title = { Text("Now Playing") },
            navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.AutoMirrored.Filled.ArrowBack, "Back") } }
        )
    }) { padding ->
        val current = song
        Column(
            Modifier.padding(padding).padding(24.dp).fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally,
            verticalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            if (current == null) {
                Text("Nothing is playing")
                return@Column
            }
            ArtworkImage(current.artworkUri, 280)
            Text(current.title, style = MaterialTheme.typography.headlineSmall)
            Text(current.artist, style = MaterialTheme.typography.bodyLarge)
            Slider(
                value = progress.coerceAtMost(duration).toFloat(),
                onValueChange = { playerViewModel.seekTo(it.toLong()) },
                valueRange = 0f..duration.coerceAtLeast(1L).toFloat()
            )
            Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceBetween) {
                Text(formatDuration(progress))
                Text(formatDuration(duration))
            }
            Row(verticalAlignment = Alignment.CenterVertically) {
                val on = MaterialTheme.colorScheme.primary
                val off = LocalContentColor.current
                IconButton(onClick = { playerViewModel.toggleShuffle() }) {
                    Icon(Icons.Default.Shuffle, if (isShuffleOn) "Shuffle on" else "Shuffle off", tint = if (isShuffleOn) on else off)
                }
                IconButton(onClick = { playerViewModel.previous() }) { Icon(Icons.Default.SkipPrevious, "Previous") }
                IconButton(onClick = { playerViewModel.togglePlayPause() }) {
                    Icon(if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow, if (isPlaying) "Pause" else "Play")
                }
                IconButton(onClick = { playerViewModel.next() }) { Icon(Icons.Default.SkipNext, "Next") }
                IconButton(onClick = { playerViewModel.toggleRepeat() }) {
                    Icon(
                        if (repeatMode == 2) Icons.Default.RepeatOne else Icons.Default.Repeat,
                        listOf("Repeat off", "Repeat all", "Repeat one")[repeatMode],
                        tint = if (repeatMode == 0) off else on
                    )
                }
                IconButton(onClick = { playerViewModel.toggleFavorite() }) {
                    Icon(
                        if (isFavorite) Icons.Default.Favorite else Icons.Default.FavoriteBorder,
                        if (isFavorite) "Remove from favorites" else "Add to favorites"
                    )
                }
            }
        }
    }
}
