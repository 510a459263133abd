package com.dorbedor.music

import android.app.Application
import android.os.Looper
import android.view.WindowManagerGlobal
import androidx.compose.ui.semantics.*
import androidx.compose.ui.text.AnnotatedString
import androidx.lifecycle.*
import com.dorbedor.music.data.database.DatabaseModule
import com.dorbedor.music.stubs.AppStart
import com.dorbedor.music.stubs.StubServer
import java.time.Duration
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer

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
        // Singletons would keep the last test's application: AndroidX's ViewModel factory, and the database
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance").apply { isAccessible = true }.set(null, null)
        DatabaseModule::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(DatabaseModule, null)
        AppStart.prepareHost()
        // Frames come every 16 ms of the test's clock, as on a device, instead of each advancing the clock itself
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
    }

    private val started = mutableListOf<ActivityController<*>>()

    @After
    fun closeApp() {
        Thread.setDefaultUncaughtExceptionHandler(null)
        // Close each activity with its windows, so the next test reads only its own
        started.forEach { it.pause().stop().destroy() }
        val windows = WindowManagerGlobal.getInstance()
        windows.viewRootNames.map { windows.getRootView(it) }.forEach { windows.removeView(it, true) }
        // Run what the app left queued on the main thread: Robolectric drops it, and Compose would wait for it forever
        settle()
    }

    fun <T : android.app.Activity> start(controller: ActivityController<T>): T = controller.setup().get().also { started += controller; settle() }

    lateinit var activity: MainActivity

    fun launch(): MainActivity = start(Robolectric.buildActivity(MainActivity::class.java)).also { activity = it }

    inline fun <reified T : ViewModel> vm(): T = ViewModelProvider(activity)[T::class.java]

    fun settle() = repeat(4) {
        Thread.sleep(15)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(40))
        // Robolectric lays out a dialog's window only once: measure every Compose view as a device would
        AppStart.composeRoots().forEach { it.measureAndLayoutForTest() }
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
                n.config.getOrNull(SemanticsProperties.ContentDescription).orEmpty() + listOfNotNull(n.config.getOrNull(SemanticsActions.OnClick)?.label)
            if (label in words) found += n
            n.children.forEach(::walk)
        }
        AppStart.semanticsRoots().forEach(::walk)
        found.firstNotNullOfOrNull { node ->
            generateSequence(node) { it.parent }.firstNotNullOfOrNull { it.config.getOrNull(key) }
        }
    }

    fun act(label: String, key: SemanticsPropertyKey<AccessibilityAction<() -> Boolean>>) { actionFor(label, key).action!!(); settle() }
    fun click(label: String) = act(label, SemanticsActions.OnClick)
    fun longClick(label: String) = act(label, SemanticsActions.OnLongClick)
    fun type(label: String, text: String) { actionFor(label, SemanticsActions.SetText).action!!(AnnotatedString(text)); settle() }
}
