/*
 * The start harness: runs the app under Robolectric (the host here) and prints what its first screen shows.
 * It does the host's part only: the media store stand-in, the granted audio permission, a media player that
 * knows every source, and the stand-in server for the remote services.
 * Run: mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
package com.dorbedor.music.stubs

import android.Manifest
import android.os.Looper
import android.provider.MediaStore
import android.view.*
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.*
import com.dorbedor.music.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource

@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun start() {
        StubServer().start()
        prepareHost()
        Robolectric.buildActivity(MainActivity::class.java).setup()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        println("The first screen shows:")
        screenTexts().forEach { println("  $it") }
    }

    companion object {
        /** The device's part: its media store, the granted permission, and a player that can play any source. */
        fun prepareHost() {
            Robolectric.setupContentProvider(FakeMediaStore::class.java, MediaStore.AUTHORITY)
            val app = RuntimeEnvironment.getApplication()
            shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE)
            ShadowMediaPlayer.setMediaInfoProvider { _: DataSource -> ShadowMediaPlayer.MediaInfo(180_000, 0) }
        }

        /** The Compose views of every window on screen: the activity's, its dialogs' and its popups'. */
        fun composeRoots(): List<ViewRootForTest> {
            val wm = WindowManagerGlobal.getInstance()
            val out = mutableListOf<ViewRootForTest>()
            fun find(v: View) {
                if (v is ViewRootForTest) out += v
                if (v is ViewGroup) (0 until v.childCount).forEach { find(v.getChildAt(it)) }
            }
            wm.viewRootNames.forEach { find(wm.getRootView(it)) }
            return out
        }

        fun semanticsRoots(): List<SemanticsNode> = composeRoots().map { it.semanticsOwner.unmergedRootSemanticsNode }

        /** Texts and content descriptions on screen, read from the Compose semantics trees. */
        fun screenTexts(): List<String> {
            val out = mutableListOf<String>()
            fun walk(node: SemanticsNode) {
                node.config.getOrNull(SemanticsProperties.Text)?.forEach { out += it.text }
                node.config.getOrNull(SemanticsProperties.ContentDescription)?.forEach { out += "[$it]" }
                node.children.forEach(::walk)
            }
            semanticsRoots().forEach(::walk)
            return out
        }
    }
}
