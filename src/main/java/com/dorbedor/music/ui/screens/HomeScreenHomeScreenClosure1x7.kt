/*
 * Shows a horizontal, padded row of playlist cards inside a lazy list item. Each card sends taps
 * and long presses, with its own playlist, to the handlers given to the constructor. invoke must
 * run during composition.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.ui.unit.dp
import com.dorbedor.music.data.database.Playlist

internal class HomeScreenHomeScreenClosure1x7(
    private val playlists: List<Playlist>,
    private val onPlaylistClick: (Playlist) -> Unit,
    private val onPlaylistLongClick: (Playlist) -> Unit
) {
    @Composable
    operator fun invoke(scope: LazyItemScope) {
        // Cards sit 12 dp apart, with 16 dp of padding at both ends of the row; with fewer than
        // five playlists every one is shown, and an empty list gives an empty row.
        LazyRow(
            contentPadding = PaddingValues(horizontal = 16.dp),
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Only the first five playlists are shown in the row.
            items(playlists.take(5)) { playlist ->
                PlaylistCard(
                    playlist = playlist,
                    onClick = HomeScreenHomeScreenClosure1x7x1x1x1x1(onPlaylistClick, playlist),
                    onLongClick = { onPlaylistLongClick(playlist) }
                )
            }
        }
    }
}
