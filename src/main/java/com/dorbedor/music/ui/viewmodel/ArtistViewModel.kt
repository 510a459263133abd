/*
 * Loads an artist's profile, top tracks and albums from SpotifyRepository in one coroutine and
 * exposes each of them, plus a loading flag, as read-only state flows. The profile is fetched
 * first and decides whether the other two requests run.
 */
package com.dorbedor.music.ui.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.api.SpotifyAlbum
import com.dorbedor.music.data.api.SpotifyArtistFull
import com.dorbedor.music.data.api.SpotifyTrack
import com.dorbedor.music.data.repository.SpotifyRepository
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class ArtistViewModel : ViewModel() {

    private val spotifyRepository = SpotifyRepository()

    private val _artist = MutableStateFlow<SpotifyArtistFull?>(null)
    val artist: StateFlow<SpotifyArtistFull?> = _artist.asStateFlow()

    private val _topTracks = MutableStateFlow<List<SpotifyTrack>>(emptyList())
    val topTracks: StateFlow<List<SpotifyTrack>> = _topTracks.asStateFlow()

    private val _albums = MutableStateFlow<List<SpotifyAlbum>>(emptyList())
    val albums: StateFlow<List<SpotifyAlbum>> = _albums.asStateFlow()

    private val _isLoading = MutableStateFlow(false)
    val isLoading: StateFlow<Boolean> = _isLoading.asStateFlow()

    fun loadArtist(artistId: String) {
        viewModelScope.launch {
            _isLoading.value = true
            val artistData = spotifyRepository.getArtist(artistId)
            _artist.value = artistData

            // A null profile ends the load early, so topTracks and albums keep whatever they held
            // before, such as the data of an artist loaded earlier.
            if (artistData == null) {
                _isLoading.value = false
                return@launch
            }

            // Top tracks and albums are fetched one after the other, not in parallel, and
            // isLoading stays true until both are set.
            _topTracks.value = spotifyRepository.getArtistTopTracks(artistId)
            _albums.value = spotifyRepository.getArtistAlbums(artistId)
            _isLoading.value = false
        }
    }
}
