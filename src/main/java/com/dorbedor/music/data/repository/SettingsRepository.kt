/*
 * Stores the app's user settings in one private SharedPreferences file and exposes each setting as
 * a cold Flow plus a matching setter. Each getter flow registers a change listener, emits the
 * current value, then re-emits whenever its own key is written. Collectors see writes from the
 * setters without polling. The listener is removed when collection stops. It also reports the
 * public music directory path, deletes the app's cache directories, and keeps a capped,
 * newest-first list of recent search queries.
 */
package com.dorbedor.music.data.repository

import android.content.Context
import android.content.SharedPreferences
import android.os.Environment
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlin.io.deleteRecursively

class SettingsRepository(private val context: Context) {
    /**
     * All getters, setters and listeners share this single "music_settings" instance, so a
     * setter's write reaches every live flow for that key.
     */
    internal val prefs: SharedPreferences = context.getSharedPreferences("music_settings", Context.MODE_PRIVATE)

    fun getTheme(): Flow<AppTheme> = callbackFlow {
        // The listener fires for writes to any key in the file, so the key check keeps each flow
        // from emitting on unrelated setting changes.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_THEME) trySend(AppTheme.valueOf(prefs.getString(KEY_THEME, "SYSTEM") ?: "SYSTEM"))
        }
        // Registering before the first read means a write that lands between the two steps still
        // triggers a re-emission instead of being lost.
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(AppTheme.valueOf(prefs.getString(KEY_THEME, "SYSTEM") ?: "SYSTEM"))
        // SharedPreferences keeps only weak references to listeners, so this lambda's capture
        // keeps the listener reachable while the flow is collected. Unregistering on close stops
        // the listener from outliving the collector.
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun isDynamicColorEnabled(): Flow<Boolean> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_DYNAMIC_COLOR) trySend(prefs.getBoolean(KEY_DYNAMIC_COLOR, true))
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(prefs.getBoolean(KEY_DYNAMIC_COLOR, true))
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun isCrossfadeEnabled(): Flow<Boolean> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_CROSSFADE) trySend(prefs.getBoolean(KEY_CROSSFADE, false))
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(prefs.getBoolean(KEY_CROSSFADE, false))
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * When nothing has been stored, the duration is 5, and the setter below stores whatever
     * integer it is given.
     */
    fun getCrossfadeDuration(): Flow<Int> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_CROSSFADE_DURATION) trySend(prefs.getInt(KEY_CROSSFADE_DURATION, 5))
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(prefs.getInt(KEY_CROSSFADE_DURATION, 5))
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun getPalette(): Flow<AppPalette> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_PALETTE) trySend(AppPalette.valueOf(prefs.getString(KEY_PALETTE, "BLUE") ?: "BLUE"))
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(AppPalette.valueOf(prefs.getString(KEY_PALETTE, "BLUE") ?: "BLUE"))
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    /**
     * apply() updates the in-memory map at once and writes to disk in the background, so the
     * getter flows re-emit without waiting for the disk write.
     */
    fun setTheme(theme: AppTheme) = prefs.edit().putString(KEY_THEME, theme.name).apply()
    fun setDynamicColor(enabled: Boolean) = prefs.edit().putBoolean(KEY_DYNAMIC_COLOR, enabled).apply()
    fun setCrossfade(enabled: Boolean) = prefs.edit().putBoolean(KEY_CROSSFADE, enabled).apply()
    fun setCrossfadeDuration(seconds: Int) = prefs.edit().putInt(KEY_CROSSFADE_DURATION, seconds).apply()
    fun setPalette(palette: AppPalette) = prefs.edit().putString(KEY_PALETTE, palette.name).apply()

    fun isHighQualityAudio(): Flow<Boolean> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_AUDIO_QUALITY) trySend(prefs.getBoolean(KEY_AUDIO_QUALITY, true))
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(prefs.getBoolean(KEY_AUDIO_QUALITY, true))
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun setHighQualityAudio(enabled: Boolean) = prefs.edit().putBoolean(KEY_AUDIO_QUALITY, enabled).apply()

    /**
     * The public Music directory's absolute path is returned; if that lookup throws, the fixed
     * path below is returned instead.
     */
    fun getStorageLocation(): String {
        return try {
            @Suppress("DEPRECATION")
            android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_MUSIC
            ).absolutePath
        } catch (e: Exception) {
            "/storage/emulated/0/Music"
        }
    }

    /**
     * The cache, code cache and external cache directories are deleted along with their contents.
     * If one step throws, the later ones are skipped and the exception is only printed.
     */
    fun clearCache() {
        try {
            // Clear app cache
            context.cacheDir.deleteRecursively()
            context.codeCacheDir.deleteRecursively()

            // Clear external cache
            context.externalCacheDir?.deleteRecursively()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun getExploreProvider(): Flow<String> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_EXPLORE_PROVIDER) trySend(prefs.getString(KEY_EXPLORE_PROVIDER, "YouTube") ?: "YouTube")
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(prefs.getString(KEY_EXPLORE_PROVIDER, "YouTube") ?: "YouTube")
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun setExploreProvider(provider: String) = prefs.edit().putString(KEY_EXPLORE_PROVIDER, provider).apply()

    /**
     * Unlike the other getters, this flow reads through recentSearchList, so it copes with both
     * stored formats.
     */
    fun getRecentSearches(): Flow<List<String>> = callbackFlow {
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
            if (key == KEY_RECENT_SEARCHES) {
                trySend(recentSearchList())
            }
        }
        prefs.registerOnSharedPreferenceChangeListener(listener)
        trySend(recentSearchList())
        awaitClose { prefs.unregisterOnSharedPreferenceChangeListener(listener) }
    }

    fun addRecentSearch(query: String) {
        // The query moves to the front and any earlier copy is dropped. For example, [b, a, c]
        // plus "a" becomes [a, b, c]; with 10 entries stored, adding a new query drops the oldest.
        val current = (listOf(query) + recentSearchList().filter { it != query }).take(MAX_RECENT_SEARCHES)
        // Entries are joined with newlines into one string, so a query that itself contains a
        // newline is read back as separate entries.
        prefs.edit().putString(KEY_RECENT_SEARCHES, current.joinToString("\n")).apply()
    }

    // Newest first; an older install's unordered set is read once and rewritten as a list on the next search.
    private fun recentSearchList(): List<String> = when (val stored = prefs.all[KEY_RECENT_SEARCHES]) {
        is String -> stored.split("\n")
        is Set<*> -> stored.map { it.toString() }
        else -> emptyList()
    }

    /**
     * Removing the key notifies the listener, and recentSearchList then finds nothing stored, so
     * collectors receive an empty list.
     */
    fun clearRecentSearches() = prefs.edit().remove(KEY_RECENT_SEARCHES).apply()

    /**
     * These strings are the on-disk key names; renaming one leaves previously saved values unread
     * and falls back to the defaults.
     */
    companion object {
        private const val KEY_THEME = "app_theme"
        private const val KEY_DYNAMIC_COLOR = "dynamic_color"
        private const val KEY_CROSSFADE = "crossfade_enabled"
        private const val KEY_CROSSFADE_DURATION = "crossfade_duration"
        private const val KEY_PALETTE = "app_palette"
        private const val KEY_AUDIO_QUALITY = "audio_quality"
        private const val KEY_EXPLORE_PROVIDER = "explore_provider"
        private const val KEY_RECENT_SEARCHES = "recent_searches"
        private const val MAX_RECENT_SEARCHES = 10
    }
}
