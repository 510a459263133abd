/*
 * Stand-in for the device's media store: a ContentProvider under the "media" authority that serves a few
 * audio rows to MediaStore.Audio.Media queries and honours delete. Registered by the start harness and tests.
 */
package com.dorbedor.music.stubs

import android.content.*
import android.database.*
import android.net.Uri
import android.provider.MediaStore.Audio.Media

open class FakeMediaStore : ContentProvider() {

    data class Row(val id: Long, val title: String, val artist: String, val album: String, val albumId: Long, val duration: Long, val dateAdded: Long)

    val rows = mutableListOf(
        Row(1, "Morning Light", "Ada Brook", "First Rays", 10, 215_000, 1_700_000_000),
        Row(2, "Blue Avenue", "The Tramlines", "City Lines", 11, 187_000, 1_700_100_000),
        Row(3, "Northern Skies", "Ada Brook", "First Rays", 10, 243_000, 1_700_200_000),
        Row(4, "Copper Wire", "Milo Hart", "Currents", 12, 162_000, 1_700_300_000)
    )

    override fun onCreate() = true

    override fun query(uri: Uri, projection: Array<out String>?, selection: String?, selectionArgs: Array<out String>?, sortOrder: String?): Cursor {
        val columns = projection ?: arrayOf(Media._ID, Media.TITLE, Media.ARTIST, Media.ALBUM, Media.ALBUM_ID, Media.DURATION, Media.DATE_ADDED, Media.IS_MUSIC)
        val cursor = MatrixCursor(columns)
        val id = uri.lastPathSegment?.toLongOrNull()
        // Unlike the device's media store, selection, selectionArgs and sortOrder are ignored.
        // Every row, or the one whose id ends the URI, comes back in list order.
        rows.filter { id == null || it.id == id }.forEach { row ->
            cursor.addRow(columns.map { column ->
                when (column) {
                    Media._ID -> row.id
                    Media.TITLE -> row.title
                    Media.ARTIST -> row.artist
                    Media.ALBUM -> row.album
                    Media.ALBUM_ID -> row.albumId
                    Media.DURATION -> row.duration
                    Media.DATE_ADDED -> row.dateAdded
                    Media.IS_MUSIC -> 1
                    else -> null
                }
            })
        }
        return cursor
    }

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<out String>?): Int {
        val id = ContentUris.parseId(uri)
        return if (rows.removeAll { it.id == id }) 1 else 0
    }

    /**
     * getType gives audio/mpeg for any URI, and insert and update change nothing, unlike the real
     * provider.
     */
    override fun getType(uri: Uri): String = "audio/mpeg"
    override fun insert(uri: Uri, values: ContentValues?): Uri? = null
    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<out String>?) = 0
}
