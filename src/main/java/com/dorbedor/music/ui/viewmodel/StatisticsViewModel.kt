package com.dorbedor.music.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.model.Song
import com.dorbedor.music.data.repository.MusicRepository
import com.dorbedor.music.data.repository.StatisticsRepository
import com.dorbedor.music.ui.screens.WrappedStats
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class StatisticsViewModel(application: Application) : AndroidViewModel(application) {

    private val statsRepository = StatisticsRepository(application)
    private val musicRepository = MusicRepository(application)

    // 1. PHẦN THỐNG KÊ (Không cần quan tâm bài hát nào)
    private val partialStats = kotlinx.coroutines.flow.combine(
        statsRepository.getTotalPlaytime(),
        statsRepository.getTotalPlays(),
        statsRepository.getTopSongs(),
        statsRepository.getMostActiveHour()
    ) { playtime, plays, topSongs, activeHour ->
        Quadruple(playtime, plays, topSongs, activeHour)
    }

    // 2. DANH SÁCH TẤT CẢ BÀI HÁT (Nguồn dữ liệu để tra cứu)
    private val _allSongs = MutableStateFlow<List<Song>>(emptyList())

    init {
        viewModelScope.launch {
            _allSongs.value = musicRepository.getSongs()
        }
    }

    // 3. GỘP CHUNG (COMBINE)
    val stats: StateFlow<WrappedStats> = kotlinx.coroutines.flow.combine(
        partialStats,
        _allSongs
    ) { partial, allSongs ->
        // Unpack Quadruple
        val (playtimeMs, totalPlays, topCountsRaw, activeHourData) = partial

        val totalMinutes = (playtimeMs ?: 0L) / 60000

        // Map bài hát yêu thích
        val topSongsMapped = topCountsRaw.mapNotNull { countItem ->
            allSongs.find { it.id == countItem.songId }
        }

        // --- TOP ARTISTS ---
        // Gom nhóm theo nghệ sĩ -> Tổng số lần nghe -> Sắp xếp giảm dần
        val topArtists = topCountsRaw
            .mapNotNull { countItem ->
                val song = allSongs.find { it.id == countItem.songId }
                song?.let { it.artist to countItem.count } // Chỉ lấy tên nghệ sĩ và số count
            }
            .groupBy({ it.first }, { it.second }) // Kết quả: {"Artist A": [5, 10], "Artist B": [3]}
            .mapValues { it.value.sum() } // Cộng tổng lại: {"Artist A": 15, "Artist B": 3}
            .toList()
            .sortedByDescending { it.second } // Sắp xếp giảm dần theo số lần

        WrappedStats(
            totalMinutes = totalMinutes.toInt(),
            topSongs = topSongsMapped,
            topArtists = topArtists, // Truyền dữ liệu nghệ sĩ vào
            totalSongsPlayed = totalPlays,
            mostActiveHour = activeHourData?.hour ?: 0
        )
    }.stateIn(
        scope = viewModelScope,
        started = SharingStarted.WhileSubscribed(5000),
        initialValue = WrappedStats(0, emptyList(), emptyList(), 0, 0)
    )
}
