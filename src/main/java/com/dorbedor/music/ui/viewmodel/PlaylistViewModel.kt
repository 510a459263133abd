/*
 * Gives the UI a lifecycle-bound view of playlists and passes reads and edits through to a
 * PlaylistRepository built from the application. Reads come back as Flows straight from the
 * repository. Every edit is launched as a coroutine in viewModelScope, so callers return at once
 * and unfinished edits are cancelled when the ViewModel is cleared.
 */
package com.dorbedor.music.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.database.Playlist
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.data.repository.PlaylistRepository
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch

class PlaylistViewModel(application: Application) : AndroidViewModel(application) {
    private val repository = PlaylistRepository(application)

    /**
     * Exposed as the repository's Flow without stateIn, so each collector runs its own collection
     * and no cached value is held for late subscribers.
     */
    val playlists: Flow<List<Playlist>> = repository.playlists

    fun createPlaylist(name: String, imagePath: String? = null) {
        viewModelScope.launch {
            repository.createPlaylist(name, imagePath)
        }
    }

    /**
     * Only the song's id is passed to the repository; the rest of Song is not used here.
     */
    fun addSongToPlaylist(playlistId: Long, song: Song) {
        viewModelScope.launch {
            try {
                repository.addSongToPlaylist(playlistId, song.id, 0)
            } catch (e: Exception) {
                // Failures are only printed, so the caller gets no signal that the edit did not
                // happen.
                e.printStackTrace()
            }
        }
    }

    fun deletePlaylist(playlistId: Long) {
        viewModelScope.launch {
            try {
                repository.deletePlaylist(playlistId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun updatePlaylist(playlistId: Long, name: String, imagePath: String? = null) {
        viewModelScope.launch {
            try {
                repository.updatePlaylist(playlistId, name, imagePath)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun removeSongFromPlaylist(playlistId: Long, songId: Long) {
        viewModelScope.launch {
            try {
                repository.removeSongFromPlaylist(playlistId, songId)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Returns the repository Flow as is, and nothing is queried until the caller collects it.
     */
    fun getSongIdsForPlaylist(playlistId: Long): Flow<List<Long>> {
        return repository.getSongIdsForPlaylist(playlistId)
    }
}
