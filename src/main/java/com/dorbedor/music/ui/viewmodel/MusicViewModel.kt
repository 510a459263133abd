/*
 * Keeps the song list for the UI as state flows. It loads songs from MusicRepository in a
 * coroutine and reloads them after each stream insert or metadata edit. A raw list flow and an
 * offline flag are combined, so the list the UI sees is recomputed whenever either one changes.
 * Calling updatePermissionStatus(true) starts a scan. When the platform refuses a delete with a
 * RecoverableSecurityException, the song is held and an IntentSender is emitted, and
 * onDeleteApproved later retries the same delete.
 */
package com.dorbedor.music.ui.viewmodel

import android.app.Application
import android.app.RecoverableSecurityException
import android.content.IntentSender
import android.net.Uri
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.api.SpotifyTrack
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.data.repository.MusicRepository
import com.dorbedor.music.data.repository.SongRepository
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class MusicViewModel(application: Application) : AndroidViewModel(application) {

    private val musicRepository = MusicRepository(application)
    private val songRepository = SongRepository(application)

    private val _songs = MutableStateFlow<List<Song>>(emptyList())
    private val _isOffline = MutableStateFlow(false)

    // In offline mode streamed songs are hidden from the list
    val songs: StateFlow<List<Song>> = combine(_songs, _isOffline) { songs, isOffline ->
        if (isOffline) {
            songs.filter { !it.isStream }
        } else {
            songs
        }
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Starts true so the UI shows loading before the first scan completes.
     */
    private val _isLoading = MutableStateFlow(true)
    val isLoading = _isLoading.asStateFlow()

    private val _permissionGranted = MutableStateFlow(false)
    val permissionGranted = _permissionGranted.asStateFlow()

    fun updatePermissionStatus(granted: Boolean) {
        _permissionGranted.value = granted
        if (granted) scanMusic()
    }

    fun setOfflineMode(enabled: Boolean) {
        _isOffline.value = enabled
    }

    /**
     * Any exception empties the list instead of keeping the old one, and finally clears the
     * loading flag on both paths.
     */
    fun scanMusic() {
        viewModelScope.launch {
            _isLoading.value = true
            try {
                val fetchedSongs = musicRepository.getSongs()
                _songs.value = fetchedSongs
            } catch (e: Exception) {
                e.printStackTrace()
                _songs.value = emptyList()
            } finally {
                _isLoading.value = false
            }
        }
    }

    fun playStream(track: SpotifyTrack, onReady: (Song) -> Unit) {
        // A track with no preview URL is ignored, and onReady is never called for it.
        if (track.preview_url != null) {
            viewModelScope.launch {
                musicRepository.insertStreamedSong(track)

                // The id is the negated current time in milliseconds, so it is negative, and the
                // duration is fixed at 30000 ms.
                val streamSong = Song(
                    id = -System.currentTimeMillis(),
                    title = track.name,
                    artist = track.artistNames,
                    album = track.album.name,
                    uri = Uri.parse(track.preview_url),
                    artworkUri = if (track.albumArtUrl != null) Uri.parse(track.albumArtUrl) else Uri.EMPTY,
                    duration = 30000,
                    isStream = true
                )
                // scanMusic launches its own coroutine without waiting, so onReady can run before
                // the refreshed list arrives.
                scanMusic()
                onReady(streamSong)
            }
        }
    }

    // Deleting a song the app did not create waits for the user's approval
    private var songAwaitingApproval: Song? = null
    private val _deleteApprovals = Channel<IntentSender>(Channel.BUFFERED)
    /**
     * receiveAsFlow hands each IntentSender to only one collector, and the buffer holds senders
     * until one collects.
     */
    val deleteApprovals = _deleteApprovals.receiveAsFlow()

    fun onDeleteApproved() {
        // deleteSong only launches, so the field is cleared before the retry runs, and a second
        // refusal sets it again.
        songAwaitingApproval?.let(::deleteSong)
        songAwaitingApproval = null
    }

    fun deleteSong(song: Song) {
        viewModelScope.launch {
            val success = try {
                musicRepository.deleteSong(song)
            } catch (e: RecoverableSecurityException) {
                songAwaitingApproval = song
                _deleteApprovals.send(e.userAction.actionIntent.intentSender)
                false
            }
            if (success) {
                // The song is removed locally by id, with no rescan.
                _songs.value = _songs.value.filter { it.id != song.id }
            }
        }
    }

    fun updateSongMetadata(songId: Long, title: String?, artist: String?, imagePath: String? = null) {
        viewModelScope.launch {
            songRepository.updateSongMetadata(songId, title, artist, imagePath)
            // Rescans only after the repository update returns, so the list shows the new
            // metadata.
            scanMusic()
        }
    }

    fun updateSongImage(songId: Long, imageUri: Uri) {
        viewModelScope.launch {
            songRepository.updateSongMetadata(songId, customImagePath = imageUri.toString())
            scanMusic()
        }
    }
}
