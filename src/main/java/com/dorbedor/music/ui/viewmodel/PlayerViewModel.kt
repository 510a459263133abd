/*
 * Wraps a MusicController for the player screen and mirrors its state, plus settings and
 * repository data, into StateFlows for the UI. A loop started in init ticks every 100 ms while
 * playing: it publishes the position, adds to the play-time counter and sets the crossfade volume.
 * Other collectors copy crossfade settings, favorites and recent songs into fields, and record a
 * play event whenever the current song changes. Shuffle keeps the list passed to play and sends
 * the controller a reshuffled copy that starts with the current song. onCleared flushes the last
 * song's play time and destroys the controller.
 */
package com.dorbedor.music.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.data.repository.SettingsRepository
import com.dorbedor.music.data.repository.SongRepository
import com.dorbedor.music.data.repository.StatisticsRepository
import com.dorbedor.music.service.MusicController
import kotlin.random.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch

class PlayerViewModel(application: Application) : AndroidViewModel(application) {
    
    /**
     * Owned by this ViewModel alone and destroyed in onCleared, so nothing may use it after the
     * ViewModel is cleared.
     */
    private val musicController = MusicController(application)
    
    internal val songRepository = SongRepository(application)
    private val settingsRepository = SettingsRepository(application)
    
    val isPlaying = musicController.isPlaying
    val currentSong = musicController.currentSong
    val duration = musicController.duration
    
    /**
     * Only the polling loop and seekTo write this, so it stays frozen while paused unless the user
     * seeks.
     */
    private val _progress = MutableStateFlow(0L)
    val progress: StateFlow<Long> = _progress.asStateFlow()
    
    private val _isShuffleOn = MutableStateFlow(false)
    val isShuffleOn: StateFlow<Boolean> = _isShuffleOn.asStateFlow()
    
    /**
     * Cycles through 0, 1 and 2 in toggleRepeat and is passed unchanged to the controller.
     */
    private val _repeatMode = MutableStateFlow(0)
    val repeatMode: StateFlow<Int> = _repeatMode.asStateFlow()
    
    internal val _isFavorite = MutableStateFlow(false)
    val isFavorite: StateFlow<Boolean> = _isFavorite.asStateFlow()
    
    internal val _favorites = MutableStateFlow<Set<Long>>(emptySet())
    val favorites: StateFlow<Set<Long>> = _favorites.asStateFlow()
    
    internal val _recentSongIds = MutableStateFlow<List<Long>>(emptyList())
    val recentSongIds: StateFlow<List<Long>> = _recentSongIds.asStateFlow()
    
    /**
     * The list given to play, in its own order; toggleShuffle looks up the current song here to
     * rebuild or restore the order.
     */
    private var originalPlaylist: List<Song> = emptyList()
    private var shuffledPlaylist: List<Song> = emptyList()
    private var currentIndex = 0
    
    /**
     * Milliseconds counted in loop ticks of 100 rather than read from the player, so seeking does
     * not change it; reset on every song change.
     */
    internal var currentSongPlayTime = 0L
    internal var trackedSongId: Long? = null
    
    /**
     * Defaults until the settings flows first emit; the duration is in seconds and is multiplied
     * by 1000 in the loop.
     */
    internal var crossfadeEnabled = false
    internal var crossfadeDuration = 5
    
    internal val statisticsRepository = StatisticsRepository(application)
    
    init {
        // Every 100 ms: update progress, count play time and apply crossfade volume
        viewModelScope.launch {
            while (true) {
                if (isPlaying.value) {
                    val currentPos = musicController.playbackPosition
                    val dur = duration.value
                    
                    _progress.value = currentPos
                    
                    currentSongPlayTime += 100
                    
                    // With a 5 s setting the window is 5000 ms: at position 2000 the volume is
                    // 2000/5000 = 0.4, and in a 180000 ms song at position 177000 the 3000 ms left
                    // give 0.6. In songs shorter than two windows the fade-in branch is checked
                    // first and wins.
                    if (crossfadeEnabled && dur > 0) {
                        val crossfadeDurationMs = crossfadeDuration * 1000L
                        
                        when {
                            currentPos < crossfadeDurationMs -> {
                                val fadeIn = currentPos.toFloat() / crossfadeDurationMs
                                musicController.setVolume(fadeIn.coerceIn(0f, 1f))
                            }
                            dur - currentPos < crossfadeDurationMs -> {
                                val remaining = dur - currentPos
                                val fadeOut = remaining.toFloat() / crossfadeDurationMs
                                musicController.setVolume(fadeOut.coerceIn(0f, 1f))
                            }
                            else -> {
                                musicController.setVolume(1f)
                            }
                        }
                    } else {
                        // With crossfade off or the duration still 0, full volume is forced on
                        // every tick, which undoes any fade left from before crossfade was turned
                        // off.
                        musicController.setVolume(1f)
                    }
                }
                delay(100)
            }
        }
        
        viewModelScope.launch {
            settingsRepository.isCrossfadeEnabled().collect { enabled ->
                crossfadeEnabled = enabled
            }
        }
        
        viewModelScope.launch {
            settingsRepository.getCrossfadeDuration().collect { duration ->
                crossfadeDuration = duration
            }
        }
        
        // Favorites can change from any screen, so the current song's favorite flag is refreshed
        // here as well as on song change.
        viewModelScope.launch {
            songRepository.favorites.collect { favoriteSongs ->
                _favorites.value = favoriteSongs.map { it.id }.toSet()
                currentSong.value?.let { _isFavorite.value = _favorites.value.contains(it.id) }
            }
        }
        
        viewModelScope.launch {
            songRepository.recentSongs.collect { recentSongs ->
                _recentSongIds.value = recentSongs.map { it.id }
            }
        }
        
        // A null song leaves the previous favorite flag in place.
        viewModelScope.launch {
            currentSong.collect { song ->
                song?.let {
                    _isFavorite.value = _favorites.value.contains(it.id)
                }
            }
        }

        // When the song changes: record the time played of the last one, and add the new one to the recent songs
        viewModelScope.launch {
            // trackedSongId is the song whose time is being counted; each emission flushes that
            // song's time before switching. On the first emission it is null, so nothing is
            // recorded, and a zero count records nothing either.
            currentSong.collect { song ->
                val lastSongId = trackedSongId
                if (lastSongId != null && currentSongPlayTime > 0) {
                    statisticsRepository.recordPlayEvent(lastSongId, currentSongPlayTime)
                }
                trackedSongId = song?.id
                currentSongPlayTime = 0L
                song?.let { songRepository.addToRecent(it.id) }
            }
        }
    }
    
    /**
     * startIndex must be a valid index into songs when shuffle is on, since shuffleWithFirst reads
     * songs[firstIndex]; with shuffle on the chosen song is moved to position 0 of the shuffled
     * list.
     */
    fun play(songs: List<Song>, startIndex: Int = 0) {
        originalPlaylist = songs
        currentIndex = startIndex
        
        if (_isShuffleOn.value) {
            shuffledPlaylist = shuffleWithFirst(songs, startIndex)
            musicController.play(shuffledPlaylist, 0)
        } else {
            musicController.play(songs, startIndex)
        }
    }
    
    fun playNext(song: Song) {
        musicController.playNext(song)
    }
    
    fun addToQueue(song: Song) {
        musicController.addToQueue(song)
    }
    
    fun pause() {
        musicController.pause()
    }
    
    fun resume() {
        musicController.resume()
    }
    
    fun togglePlayPause() {
        if (isPlaying.value) {
            pause()
        } else {
            resume()
        }
    }
    
    /**
     * Progress is set at once so the UI shows the new position even while paused, when the loop
     * does not update it.
     */
    fun seekTo(position: Long) {
        musicController.seekTo(position)
        _progress.value = position
    }
    
    fun next() {
        musicController.skipToNext()
    }
    
    fun previous() {
        musicController.skipToPrevious()
    }
    
    /**
     * Both branches restart the controller at the current song, found by id in originalPlaylist.
     * If that song is not in the list, only the flag flips and the playing list stays as it is.
     */
    fun toggleShuffle() {
        _isShuffleOn.value = !_isShuffleOn.value
        
        if (_isShuffleOn.value && originalPlaylist.isNotEmpty()) {
            val currentSongId = currentSong.value?.id
            val currentIndexInOriginal = originalPlaylist.indexOfFirst { it.id == currentSongId }
            
            if (currentIndexInOriginal >= 0) {
                shuffledPlaylist = shuffleWithFirst(originalPlaylist, currentIndexInOriginal)
                musicController.play(shuffledPlaylist, 0)
            }
        } else if (!_isShuffleOn.value && originalPlaylist.isNotEmpty()) {
            val currentSongId = currentSong.value?.id
            val currentIndexInOriginal = originalPlaylist.indexOfFirst { it.id == currentSongId }
            
            if (currentIndexInOriginal >= 0) {
                musicController.play(originalPlaylist, currentIndexInOriginal)
            }
        }
    }
    
    fun toggleRepeat() {
        // 0 becomes 1, 1 becomes 2, and 2 wraps back to 0.
        _repeatMode.value = (_repeatMode.value + 1) % 3
        
        musicController.setRepeatMode(_repeatMode.value)
    }
    
    fun toggleFavorite() {
        val song = currentSong.value ?: return
        
        // The flag is read before launching so the repository and the new flag value both use the
        // state the user saw when tapping.
        val wasFavorite = _isFavorite.value
        viewModelScope.launch {
            songRepository.toggleFavorite(song.id, wasFavorite)
            _isFavorite.value = !wasFavorite
        }
    }
    
    /**
     * The current song's flag is not set here; the favorites collector updates it once the
     * repository emits.
     */
    fun toggleFavorite(songId: Long) {
        viewModelScope.launch {
            val isCurrentlyFavorite = _favorites.value.contains(songId)
            songRepository.toggleFavorite(songId, isCurrentlyFavorite)
        }
    }
    
    /**
     * Keeps the chosen song first and shuffles the rest: for [A, B, C, D] with firstIndex 2 the
     * result is C followed by some order of A, B and D.
     */
    private fun shuffleWithFirst(songs: List<Song>, firstIndex: Int): List<Song> {
        if (songs.isEmpty()) return emptyList()
        
        val first = songs[firstIndex]
        val remaining = songs.toMutableList()
        remaining.removeAt(firstIndex)
        
        // Fisher–Yates: each j is drawn from 0..i, so every order of the remaining songs is
        // equally likely; at i = 0 the element swaps with itself.
        for (i in remaining.size - 1 downTo 0) {
            val j = Random.nextInt(i + 1)
            val temp = remaining[i]
            remaining[i] = remaining[j]
            remaining[j] = temp
        }
        
        return listOf(first) + remaining
    }
    
    override fun onCleared() {
        super.onCleared()
        // The last song's time played is recorded too; viewModelScope is already cancelled here
        val lastSongId = trackedSongId
        val playTime = currentSongPlayTime
        if (lastSongId != null && playTime > 0) {
            CoroutineScope(Dispatchers.IO).launch { statisticsRepository.recordPlayEvent(lastSongId, playTime) }
        }
        musicController.destroy()
    }
}
