/*
 * Declares the fixed set of navigation destinations, each pairing a route string with a title and
 * an icon. Routes containing a name in braces are patterns, and the nested createRoute builds a
 * concrete path that matches them.
 */
package com.dorbedor.music.ui.navigation

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Analytics
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.LibraryMusic
import androidx.compose.material.icons.filled.Menu
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.PlaylistPlay
import androidx.compose.material.icons.filled.Search
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

sealed class Screen(
    val route: String,
    val title: String,
    val icon: ImageVector
) {
    object Home : Screen("home", "Home", Icons.Default.Home)
    object Explore : Screen("explore", "Explore", Icons.Default.Search)
    object Playlists : Screen("playlists", "Playlists", Icons.Default.PlaylistPlay)
    object Menu : Screen("menu", "Menu", Icons.Default.Menu)
    object Library : Screen("library", "Library", Icons.Default.LibraryMusic)
    object Player : Screen("player", "Player", Icons.Default.LibraryMusic)
    /**
     * createRoute(42) yields "playlist/42", which matches this pattern with playlistId bound to
     * 42.
     */
    object PlaylistDetail : Screen("playlist/{playlistId}", "Playlist", Icons.Default.PlaylistPlay) {
        fun createRoute(playlistId: Long) = "playlist/$playlistId"
    }
    /**
     * Unlike PlaylistDetail, the id is a String: createRoute("abc") gives "album_detail/abc".
     */
    object AlbumDetail : Screen("album_detail/{albumId}", "Album", Icons.Default.LibraryMusic) {
        fun createRoute(albumId: String) = "album_detail/$albumId"
    }
    /**
     * createRoute("xyz") gives "artist/xyz", which fills the artistId placeholder.
     */
    object ArtistDetail : Screen("artist/{artistId}", "Artist", Icons.Default.Person) {
        fun createRoute(artistId: String) = "artist/$artistId"
    }
    object Downloader : Screen("downloader", "Download", Icons.Default.Download)
    object Statistics : Screen("statistics", "Statistics", Icons.Default.Analytics)
    object Settings : Screen("settings", "Settings", Icons.Default.Settings)
}
