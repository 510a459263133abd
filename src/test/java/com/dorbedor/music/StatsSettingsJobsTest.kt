package com.dorbedor.music

import androidx.compose.ui.semantics.SemanticsActions
import com.dorbedor.music.data.database.DatabaseModule
import com.dorbedor.music.data.database.PlayEvent
import com.dorbedor.music.data.repository.AppPalette
import com.dorbedor.music.ui.viewmodel.SettingsViewModel
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class StatsSettingsJobsTest : AppHarness() {

    @Test
    fun statisticsPagesShowZerosThenTheWrappedPlays() {
        launch()
        click("Open menu")
        click("Statistics")
        waitText("1 / 5")
        waitText("0")
        act("Minutes listened", SemanticsActions.PageRight)
        waitText("No plays yet")
        val dao = DatabaseModule.getDatabase(app).songDao()
        runBlocking {
            // Song 3 is played twice and song 1 once. Both are by Ada Brook, so Northern Skies
            // ranks first and the artist has 3 plays.
            listOf(3L, 3L, 1L).forEach { dao.insertPlayEvent(PlayEvent(songId = it, durationPlayed = 100_000, playedAt = 0)) }
        }
        waitText("1. Northern Skies · Ada Brook")
        waitText("2. Morning Light · Ada Brook")
        act("Top songs", SemanticsActions.PageRight)
        waitText("1. Ada Brook · 3 plays")
        act("Top artists", SemanticsActions.PageRight)
        waitText("Songs played")
        waitText("3")
        act("Songs played", SemanticsActions.PageRight)
        // playedAt 0 is the epoch, so the expected hour is the epoch's hour in the JVM's default
        // time zone, for example "00:00" under UTC.
        waitText("%02d:00".format(java.util.Calendar.getInstance().apply { timeInMillis = 0 }.get(java.util.Calendar.HOUR_OF_DAY)))
    }

    @Test
    fun settingsAreStoredAndShownAtOnce() {
        launch()
        click("Menu")
        click("Settings")
        waitText("Appearance")
        click("Dynamic Colors")
        click("GREEN")
        // The choice is checked in the view model's palette state, not only on screen.
        waitFor("the palette") { vm<SettingsViewModel>().palette.value.takeIf { it == AppPalette.GREEN } }
        click("Crossfade")
        waitText("Duration: 5s")
        click("Explore Provider")
        click("Spotify")
        waitText("Current: Spotify")
        click("Clear Image Cache")
        assertEquals("Cache cleared", ShadowToast.getTextOfLatestToast())
        click("Back")
        waitText("Downloader")
    }
}
