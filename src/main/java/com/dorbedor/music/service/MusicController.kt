/*
 * Every song change goes through playAt. It releases the current MediaPlayer, builds a fresh one
 * and prepares it asynchronously, and the prepared listener then starts playback if playWhenReady
 * still holds. Listeners compare themselves against the current player, so callbacks from a
 * released player are ignored. Position is read from the player on demand rather than kept in a
 * flow.
 */
package com.dorbedor.music.service

import android.content.Context
import android.media.*
import com.dorbedor.music.data.model.Song
import kotlinx.coroutines.flow.*

/** Plays a queue of songs with Android's MediaPlayer. Repeat modes: 0 off, 1 all, 2 one. */
class MusicController(private val context: Context) {

    private var player: MediaPlayer? = null
    private var queue: List<Song> = emptyList()
    private var index = 0
    private var repeatMode = 0
    // Kept so each new player gets the last volume once prepared.
    private var volume = 1f
    // A pause while the song still prepares holds it until resume
    private var prepared = false
    private var playWhenReady = true

    private val _isPlaying = MutableStateFlow(false)
    val isPlaying: StateFlow<Boolean> = _isPlaying.asStateFlow()

    private val _currentSong = MutableStateFlow<Song?>(null)
    val currentSong: StateFlow<Song?> = _currentSong.asStateFlow()

    private val _duration = MutableStateFlow(0L)
    val duration: StateFlow<Long> = _duration.asStateFlow()

    val playbackPosition: Long
        get() = try {
            player?.currentPosition?.toLong() ?: 0L
        } catch (e: IllegalStateException) {
            0L
        }

    // The start index is clamped: with three songs, 5 plays index 2 and -1 plays index 0. An empty
    // list changes nothing.
    fun play(songs: List<Song>, index: Int) {
        if (songs.isEmpty()) return
        queue = songs
        playAt(index.coerceIn(0, songs.lastIndex))
    }

    private fun playAt(newIndex: Int) {
        index = newIndex
        val song = queue[newIndex]
        release()
        _currentSong.value = song
        // The song's stored duration shows until the prepared player reports a positive length.
        _duration.value = song.duration
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        prepared = false
        playWhenReady = true
        try {
            mediaPlayer.setAudioAttributes(
                AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_MEDIA)
                    .setContentType(AudioAttributes.CONTENT_TYPE_MUSIC)
                    .build()
            )
            mediaPlayer.setDataSource(context, song.uri)
            mediaPlayer.setOnPreparedListener {
                if (player !== it) return@setOnPreparedListener
                prepared = true
                if (it.duration > 0) _duration.value = it.duration.toLong()
                it.setVolume(volume, volume)
                if (!playWhenReady) return@setOnPreparedListener
                it.start()
                _isPlaying.value = true
            }
            mediaPlayer.setOnCompletionListener { if (player === it) onCompletion() }
            // Returning true marks the error handled, so MediaPlayer does not call the completion
            // listener.
            mediaPlayer.setOnErrorListener { mp, _, _ ->
                if (player === mp) _isPlaying.value = false
                true
            }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            _isPlaying.value = false
        }
    }

    // Repeat one replays the same index; otherwise the next song plays, and after the last song
    // repeat all wraps to 0. With three songs at index 2 and repeat off, playback stops.
    private fun onCompletion() {
        when {
            repeatMode == 2 -> playAt(index)
            index < queue.lastIndex -> playAt(index + 1)
            repeatMode == 1 -> playAt(0)
            else -> _isPlaying.value = false
        }
    }

    // playWhenReady false stops a still-preparing song from starting; pause is called only on a
    // player that reports playing.
    fun pause() {
        playWhenReady = false
        try {
            player?.takeIf { it.isPlaying }?.pause()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
        _isPlaying.value = false
    }

    // With no player, the current index starts over if a queue exists. Before preparation, setting
    // playWhenReady is enough, because the prepared listener starts playback.
    fun resume() {
        val mediaPlayer = player
        if (mediaPlayer == null) {
            if (queue.isNotEmpty()) playAt(index)
            return
        }
        playWhenReady = true
        if (!prepared) return
        try {
            mediaPlayer.start()
            _isPlaying.value = true
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    fun seekTo(position: Long) {
        try {
            player?.seekTo(position.toInt())
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    // At the last song only repeat all wraps; repeat one and off do nothing.
    fun skipToNext() {
        if (queue.isEmpty()) return
        when {
            index < queue.lastIndex -> playAt(index + 1)
            repeatMode == 1 -> playAt(0)
        }
    }

    // At the first song repeat all jumps to the last song; otherwise the song restarts from 0.
    fun skipToPrevious() {
        if (queue.isEmpty()) return
        when {
            index > 0 -> playAt(index - 1)
            repeatMode == 1 -> playAt(queue.lastIndex)
            else -> seekTo(0)
        }
    }

    // Inserts right after the current song without changing playback; an empty queue starts the
    // song instead.
    fun playNext(song: Song) {
        if (queue.isEmpty()) return play(listOf(song), 0)
        queue = queue.toMutableList().apply { add(index + 1, song) }
    }

    fun addToQueue(song: Song) {
        if (queue.isEmpty()) return play(listOf(song), 0)
        queue = queue + song
    }

    fun setRepeatMode(mode: Int) {
        repeatMode = mode
    }

    fun setVolume(volume: Float) {
        this.volume = volume
        try {
            player?.setVolume(volume, volume)
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    private fun release() {
        player?.release()
        player = null
        _isPlaying.value = false
    }

    fun destroy() {
        release()
        queue = emptyList()
        _currentSong.value = null
    }
}
