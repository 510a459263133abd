package com.dorbedor.music.ui.navigation

import androidx.activity.ComponentActivity
import androidx.activity.compose.LocalActivity
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.*
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.*
import androidx.compose.material3.*
import androidx.compose.runtime.*
import androidx.compose.ui.*
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.*
import com.dorbedor.music.ui.screens.*
import com.dorbedor.music.ui.viewmodel.PlayerViewModel

/** A ViewModel shared by the whole activity (one player, one library), not one per screen. */
@Composable
inline fun <reified T : ViewModel> activityViewModel(): T = viewModel(LocalActivity.current as ComponentActivity)

private val bottomScreens = listOf(Screen.Home, Screen.Library, Screen.Explore, Screen.Playlists, Screen.Menu)

@Composable
fun MusicApp() {
    val navController = rememberNavController()
    val backStackEntry by navController.currentBackStackEntryAsState()
    val route = backStackEntry?.destination?.route
    Scaffold(bottomBar = {
        Column {
            if (route != Screen.Player.route) MiniPlayer { navController.navigate(Screen.Player.route) }
            NavigationBar {
                bottomScreens.forEach { screen ->
                    NavigationBarItem(
                        selected = route == screen.route,
                        onClick = { navController.navigateToTab(screen.route) },
                        icon = { Icon(screen.icon, contentDescription = null) },
                        label = { Text(screen.title) }
                    )
                }
            }
        }
    }) { padding ->
        NavHost(navController, startDestination = Screen.Home.route, modifier = Modifier.padding(padding)) {
            val navigate: (String) -> Unit = { navController.navigate(it) }
            val back: () -> Unit = { navController.popBackStack() }
            composable(Screen.Home.route) { HomeScreen(navigate) }
            composable(Screen.Library.route) { LibraryScreen() }
            composable(Screen.Explore.route) { ExploreScreen(navigate) }
            composable(Screen.Playlists.route) { PlaylistsScreen(navigate) }
            composable(Screen.Menu.route) { MenuScreen(navigate) }
            composable(Screen.Player.route) { PlayerScreen(back) }
            composable(Screen.PlaylistDetail.route) {
                PlaylistDetailScreen(it.arguments?.getString("playlistId")?.toLongOrNull() ?: -1L, back)
            }
            composable(Screen.AlbumDetail.route) { AlbumDetailScreen(it.arguments?.getString("albumId") ?: "", back) }
            composable(Screen.ArtistDetail.route) { ArtistDetailScreen(it.arguments?.getString("artistId") ?: "", navigate, back) }
            composable(Screen.Downloader.route) { DownloaderScreen(back) }
            composable(Screen.Statistics.route) { StatisticsScreen(back) }
            composable(Screen.Settings.route) { SettingsScreen(activityViewModel(), back) }
        }
    }
}

private fun NavHostController.navigateToTab(route: String) = navigate(route) {
    popUpTo(Screen.Home.route) { saveState = true }
    launchSingleTop = true
    restoreState = true
}

@Composable
private fun MiniPlayer(onOpen: () -> Unit) {
    val playerViewModel: PlayerViewModel = activityViewModel()
    val song by playerViewModel.currentSong.collectAsState()
    val isPlaying by playerViewModel.isPlaying.collectAsState()
    val current = song ?: return
    Surface(tonalElevation = 4.dp) {
        Row(Modifier.fillMaxWidth().clickable(onClickLabel = "Open player", onClick = onOpen).padding(8.dp), verticalAlignment = Alignment.CenterVertically) {
            ArtworkImage(current.artworkUri, 40)
            Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                Text(current.title, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodyLarge)
                Text(current.artist, maxLines = 1, overflow = TextOverflow.Ellipsis, style = MaterialTheme.typography.bodySmall)
            }
            IconButton(onClick = { playerViewModel.togglePlayPause() }) {
                Icon(if (isPlaying) Icons.Default.Pause else Icons.Default.PlayArrow, if (isPlaying) "Pause" else "Play")
            }
        }
    }
}
