/*
 * Stores a repository and one preference listener, and when run, removes that listener from
 * repository.prefs so its callbacks stop.
 */
package com.dorbedor.music.data.repository

import android.content.SharedPreferences

internal class SettingsRepositoryIsCrossfadeEnabledClosure1x1(
    private val repository: SettingsRepository,
    private val listener: SharedPreferences.OnSharedPreferenceChangeListener,
) : () -> Unit {
    override fun invoke() {
        repository.prefs.unregisterOnSharedPreferenceChangeListener(listener)
    }
}
