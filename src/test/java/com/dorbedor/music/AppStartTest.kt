package com.dorbedor.music

import android.graphics.Bitmap
import android.graphics.Canvas
import com.dorbedor.music.ui.activities.ErrorActivity
import com.dorbedor.music.utils.GlobalCrashHandler
import java.io.File
import java.security.Permission
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

class AppStartTest : AppHarness() {

    @Test
    fun startsOnHomeWithTheBottomBarAndTheLibrary() {
        launch()
        waitText("Recently Played")
        assertTrue(texts().containsAll(listOf("Home", "Library", "Explore", "Playlists", "Menu")))
        click("Library")
        waitText("Northern Skies")
    }

    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Test
    fun aThemeChangeInTheSettingsReachesTheTheme() {
        val activity = launch()
        fun background(): Int {
            val view = activity.window.decorView
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            return bitmap.getPixel(view.width / 2, view.height / 2) and 0xFF
        }
        click("Menu")
        click("Settings")
        click("Light")
        assertTrue(waitFor("a light background") { background().takeIf { it > 200 } } > 200)
        click("Dark")
        assertTrue(waitFor("a dark background") { background().takeIf { it < 60 } } < 60)
    }

    @Test
    fun anUncaughtExceptionOpensErrorActivityWithTheDetails() {
        launch()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        assertTrue(handler is GlobalCrashHandler)
        // The handler ends the process; keep this test's JVM alive
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
        })
        try {
            handler!!.uncaughtException(Thread.currentThread(), IllegalStateException("boom in test"))
            fail("the handler should end the process")
        } catch (expected: SecurityException) {
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue(File(app.getExternalFilesDir(null), "crash_log.txt").readText().contains("boom in test"))
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(ErrorActivity::class.java.name, intent.component!!.className)
        start(Robolectric.buildActivity(ErrorActivity::class.java, intent))
        waitText("boom in test")
        click("Restart App")
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component!!.className)
    }
}
