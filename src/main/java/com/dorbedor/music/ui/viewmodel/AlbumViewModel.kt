/*
 * Fetches one album's tracks from SpotifyRepository and publishes them, with a loading flag, as
 * read-only state flows; the work runs in viewModelScope, so it stops when the ViewModel is
 * cleared.
 */
package com.dorbedor.music.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.api.SpotifyTrack
import com.dorbedor.music.data.repository.SpotifyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class AlbumViewModel(application: Application) : AndroidViewModel(application) {

    private val spotifyRepository = SpotifyRepository()

    private val _tracks = MutableStateFlow<List<SpotifyTrack>>(emptyList())
    val tracks: StateFlow<List<SpotifyTrack>> = _tracks.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    fun loadAlbumTracks(albumId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            // The result replaces the whole list, so loading another album id overwrites the
            // earlier tracks instead of adding to them.
            _tracks.value = spotifyRepository.getAlbumTracks(albumId)
            _isLoading.value = false
        }
    }
}
