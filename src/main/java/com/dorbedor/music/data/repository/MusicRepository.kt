/*
 * Streamed songs enter the database through insertStreamedSong and leave it through deleteSong,
 * and getSongs reads them back alongside MediaStore on each call, with no cache. A streamed song's
 * id is its row id negated, and isStream marks it. deleteSong uses these to choose between a
 * database delete and a content-resolver delete. getSongs and deleteSong switch to the IO
 * dispatcher.
 */
package com.dorbedor.music.data.repository

import android.app.RecoverableSecurityException
import android.content.*
import android.net.Uri
import android.provider.MediaStore
import com.dorbedor.music.data.api.SpotifyTrack
import com.dorbedor.music.data.database.*
import com.dorbedor.music.data.model.Song
import kotlinx.coroutines.*

/** The device's music from MediaStore plus the streamed songs saved in the database, with the user's metadata applied. */
class MusicRepository(private val context: Context) {

    private val songDao = DatabaseModule.getDatabase(context).songDao()

    suspend fun getSongs(): List<Song> = withContext(Dispatchers.IO) {
        // Row 5 becomes song -5. An empty artwork URL becomes null artwork, matching how
        // insertStreamedSong stores a missing album image.
        val streamed = songDao.getStreamedSongs().map {
            Song(
                id = -it.id,
                title = it.title,
                artist = it.artist,
                album = it.album,
                uri = Uri.parse(it.streamUrl),
                artworkUri = if (it.artworkUrl.isNotEmpty()) Uri.parse(it.artworkUrl) else null,
                duration = it.duration,
                dateAdded = it.addedAt,
                isStream = true
            )
        }
        (queryMediaStore() + streamed).map { song ->
            val meta = songDao.getSongMetadata(song.id) ?: return@map song
            // Each song costs one metadata query. No row keeps the song as is, and null override
            // fields keep the original values; genre is not applied here.
            song.copy(
                title = meta.customTitle ?: song.title,
                artist = meta.customArtist ?: song.artist,
                artworkUri = meta.customImagePath?.let(Uri::parse) ?: song.artworkUri
            )
        }
    }

    // Returns an empty list when the resolver gives no cursor; only rows with IS_MUSIC non-zero
    // are kept, sorted by title.
    private fun queryMediaStore(): List<Song> {
        val collection = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(
            MediaStore.Audio.Media._ID,
            MediaStore.Audio.Media.TITLE,
            MediaStore.Audio.Media.ARTIST,
            MediaStore.Audio.Media.ALBUM,
            MediaStore.Audio.Media.ALBUM_ID,
            MediaStore.Audio.Media.DURATION,
            MediaStore.Audio.Media.DATE_ADDED
        )
        val songs = mutableListOf<Song>()
        context.contentResolver.query(
            collection, projection, "${MediaStore.Audio.Media.IS_MUSIC} != 0", null,
            "${MediaStore.Audio.Media.TITLE} ASC"
        )?.use { cursor ->
            val idCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID)
            val titleCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)
            val artistCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)
            val albumCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)
            val albumIdCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM_ID)
            val durationCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DURATION)
            val dateCol = cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATE_ADDED)
            while (cursor.moveToNext()) {
                val id = cursor.getLong(idCol)
                // Null text columns fall back to Unknown labels, and artwork is the album art URI
                // plus the album id. DATE_ADDED seconds become milliseconds: 60 gives 60000.
                songs += Song(
                    id = id,
                    title = cursor.getString(titleCol) ?: "Unknown",
                    artist = cursor.getString(artistCol) ?: "Unknown Artist",
                    album = cursor.getString(albumCol) ?: "Unknown Album",
                    uri = ContentUris.withAppendedId(collection, id),
                    artworkUri = ContentUris.withAppendedId(ALBUM_ART, cursor.getLong(albumIdCol)),
                    duration = cursor.getLong(durationCol),
                    dateAdded = cursor.getLong(dateCol) * 1000
                )
            }
        }
        return songs
    }

    // Tracks without a preview URL are skipped, and a URL already stored is not inserted again;
    // the check loads every streamed song. Duration is fixed at 30000 ms, and a missing album
    // image is stored as an empty string.
    suspend fun insertStreamedSong(track: SpotifyTrack) {
        val url = track.preview_url ?: return
        if (songDao.getStreamedSongs().any { it.streamUrl == url }) return
        songDao.insertStreamedSong(
            StreamedSong(
                title = track.name,
                artist = track.artistNames,
                album = track.album.name,
                streamUrl = url,
                artworkUrl = track.albumArtUrl ?: "",
                duration = 30000
            )
        )
    }

    // Returns true only when at least one row or file was removed; errors other than
    // RecoverableSecurityException are printed and give false.
    suspend fun deleteSong(song: Song): Boolean = withContext(Dispatchers.IO) {
        try {
            if (song.isStream) songDao.deleteStreamedSong(-song.id) > 0
            else context.contentResolver.delete(song.uri, null, null) > 0
        } catch (e: Exception) {
            // Another app's song (Android 10 and later): the caller asks the user and deletes again
            if (e is RecoverableSecurityException) throw e
            e.printStackTrace()
            false
        }
    }

    companion object {
        private val ALBUM_ART: Uri = Uri.parse("content://media/external/audio/albumart")
    }
}
