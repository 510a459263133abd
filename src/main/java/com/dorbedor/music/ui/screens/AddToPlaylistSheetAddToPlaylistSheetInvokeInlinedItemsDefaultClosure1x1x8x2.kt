/*
 * Maps a list position to a key by applying the key function to the playlist at that index. An
 * index outside items throws.
 */
package com.dorbedor.music.ui.screens

import com.dorbedor.music.data.database.Playlist

class AddToPlaylistSheetAddToPlaylistSheetInvokeInlinedItemsDefaultClosure1x1x8x2(private val key: Function1<Playlist, Any>, private val items: List<Playlist>) : Function1<Int, Any> {
    override fun invoke(p1: Int): Any {
        return key(items[p1])
    }
}
