package com.dorbedor.music

import android.app.Application
import android.os.Looper
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.AnnotatedString
import com.dorbedor.music.data.database.DatabaseModule
import com.dorbedor.music.stubs.AppStart
import com.dorbedor.music.stubs.StubServer
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf

/** Runs the app as the device would, on the stand-ins, and reads or acts on what it shows. */
@RunWith(RobolectricTestRunner::class)
abstract class AppHarness {
    companion object {
        val server: StubServer by lazy { StubServer().start() }
    }

    val app: Application get() = RuntimeEnvironment.getApplication()

    @Before
    fun prepareHost() {
        server
        DatabaseModule::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(DatabaseModule, null)
        AppStart.prepareHost()
    }

    @After
    fun dropCrashHandler() = Thread.setDefaultUncaughtExceptionHandler(null)

    fun launch(): MainActivity = Robolectric.buildActivity(MainActivity::class.java).setup().get().also { settle() }

    fun settle() = repeat(4) {
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
    }

    fun <T : Any> waitFor(what: String, check: () -> T?): T {
        repeat(150) {
            check()?.let { return it }
            settle()
        }
        throw AssertionError("Timed out waiting for $what; the screen shows ${AppStart.screenTexts()}")
    }

    fun texts() = AppStart.screenTexts()
    fun waitText(text: String) = waitFor(text) { texts().firstOrNull { it.contains(text) } }
    fun waitGone(text: String) = waitFor("$text to go") { texts().none { it.contains(text) }.takeIf { it } }

    /** The first node showing [label] (text or content description) with [key] on it or an ancestor. */
    private fun <T : Any> actionFor(label: String, key: SemanticsPropertyKey<T>): T = waitFor(label) {
        val found = mutableListOf<SemanticsNode>()
        fun walk(n: SemanticsNode) {
            val words = n.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } +
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty()
            if (label in words) found += n
            n.children.forEach(::walk)
        }
        AppStart.semanticsRoots().forEach(::walk)
        found.firstNotNullOfOrNull { node ->
            generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(key) }
        }
    }

    fun click(label: String) { actionFor(label, SemanticsActions.OnClick).action!!(); settle() }
    fun longClick(label: String) { actionFor(label, SemanticsActions.OnLongClick).action!!(); settle() }
    fun type(label: String, text: String) { actionFor(label, SemanticsActions.SetText).action!!(AnnotatedString(text)); settle() }
}
