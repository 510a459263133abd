/*
 * Fills a lazy list with one PlaylistSelectItem per playlist, and gives each row a click action
 * that selects that playlist and then dismisses the sheet. The action is remembered with both
 * callbacks and the playlist as keys, so it is rebuilt only when one of these changes.
 */
package com.dorbedor.music.ui.screens

import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.remember

import com.dorbedor.music.data.database.Playlist

internal class AddToPlaylistSheetAddToPlaylistSheetClosure1x1x8(private val playlists: List<Playlist>, private val onSelectPlaylist: Function1<Playlist, Unit>, private val onDismiss: Function0<Unit>) : Function1<LazyListScope, Unit> {

    override fun invoke(lazyColumn: LazyListScope) {
        lazyColumn.items(playlists) { playlist ->
            PlaylistSelectItem(
                playlist,
                remember(onSelectPlaylist, playlist, onDismiss) {
                    {
                        // Selection runs before dismissal, so the chosen playlist is reported
                        // before the sheet closes.
                        onSelectPlaylist(playlist)
                        onDismiss()
                    }
                }
            )
        }
    }
}
