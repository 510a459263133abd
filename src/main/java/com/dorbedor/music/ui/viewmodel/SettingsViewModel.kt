/*
 * Turns stored app settings into StateFlows that the UI can read at any time, and forwards changes
 * back to a SettingsRepository. Each read Flow is converted with stateIn in viewModelScope and
 * holds a default value until the repository emits. Setters call the repository directly on the
 * caller's thread. The two recent-search changes are launched as coroutines instead.
 */
package com.dorbedor.music.ui.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.dorbedor.music.data.repository.AppPalette
import com.dorbedor.music.data.repository.AppTheme
import com.dorbedor.music.data.repository.SettingsRepository
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class SettingsViewModel(application: Application) : AndroidViewModel(application) {
    
    private val repository = SettingsRepository(application)

    /**
     * SharingStarted.Lazily starts collecting on the first subscriber and keeps collecting until
     * viewModelScope is cancelled. These four flows therefore stay live even with no screen
     * watching. AppTheme.SYSTEM is what readers see before the first stored value arrives.
     */
    val theme: StateFlow<AppTheme> = repository.getTheme()
        .stateIn(viewModelScope, SharingStarted.Lazily, AppTheme.SYSTEM)

    val isDynamicColor: StateFlow<Boolean> = repository.isDynamicColorEnabled()
        .stateIn(viewModelScope, SharingStarted.Lazily, true)

    val isCrossfadeEnabled: StateFlow<Boolean> = repository.isCrossfadeEnabled()
        .stateIn(viewModelScope, SharingStarted.Lazily, false)

    val crossfadeDuration: StateFlow<Int> = repository.getCrossfadeDuration()
        .stateIn(viewModelScope, SharingStarted.Lazily, 5)

    /**
     * WhileSubscribed() with no timeout stops the upstream as soon as the last subscriber leaves
     * and restarts it on the next one. The last value is kept as the current one.
     */
    val palette: StateFlow<AppPalette> = repository.getPalette()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), AppPalette.BLUE)

    val isHighQualityAudio: StateFlow<Boolean> = repository.isHighQualityAudio()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(), true)

    /**
     * WhileSubscribed(5000) keeps the upstream running for 5 s after the last subscriber leaves. A
     * collector that unsubscribes and resubscribes within that window does not restart collection.
     * "Spotify" is shown until the stored provider is read.
     */
    val exploreProvider: StateFlow<String> = repository.getExploreProvider()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), "Spotify")

    val recentSearches: StateFlow<List<String>> = repository.getRecentSearches()
        .stateIn(viewModelScope, SharingStarted.WhileSubscribed(5000), emptyList())

    /**
     * Runs as a coroutine in viewModelScope, so the call returns before the search is stored.
     * recentSearches changes only once the repository's Flow emits.
     */
    fun addRecentSearch(query: String) {
        viewModelScope.launch { repository.addRecentSearch(query) }
    }

    fun clearRecentSearches() {
        viewModelScope.launch { repository.clearRecentSearches() }
    }

    /**
     * Unlike the recent-search calls, this setter runs synchronously on the caller's thread. The
     * new value reaches theme only through the repository's Flow, not by setting the StateFlow
     * here.
     */
    fun setTheme(theme: AppTheme) {
        repository.setTheme(theme)
    }

    fun setDynamicColor(enabled: Boolean) {
        repository.setDynamicColor(enabled)
    }

    fun setCrossfade(enabled: Boolean) {
        repository.setCrossfade(enabled)
    }

    fun setCrossfadeDuration(seconds: Int) {
        repository.setCrossfadeDuration(seconds)
    }

    fun setPalette(palette: AppPalette) {
        repository.setPalette(palette)
    }

    fun setHighQualityAudio(enabled: Boolean) {
        repository.setHighQualityAudio(enabled)
    }

    fun setExploreProvider(provider: String) {
        repository.setExploreProvider(provider)
    }

    /**
     * Synchronous call on the caller's thread, and the result is not cached.
     */
    fun getStorageLocation(): String = repository.getStorageLocation()

    fun clearCache() {
        repository.clearCache()
    }
}
