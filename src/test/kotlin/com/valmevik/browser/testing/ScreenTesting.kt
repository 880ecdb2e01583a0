/*
 * Helpers for screen tests: opening a screen from the home page, checking which activity was
 * started, running a block on the IO dispatcher, and collecting uncaught exceptions from every
 * thread while a block runs.
 */
package com.valmevik.browser.testing

import android.app.Activity
import android.content.Intent
import android.view.View
import com.valmevik.browser.activity.MiaSearchEntranceActivity
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** What the tests of the screens that the home page opens share. */
object ScreenTesting {
    /** Starts the home page, taps its button [id] and returns the intent it starts, which must open [screen]. */
    fun openFromHome(id: Int, screen: Class<out Activity>): Intent {
        // The user has turned off reopening the last window when the home page starts.
        MiaLib.preference().user().setIEViewOff(0)
        val home = Robolectric.buildActivity(MiaSearchEntranceActivity::class.java).setup().get()
        home.findViewById<View>(id).performClick()
        // Robolectric records started activities instead of launching them, so the intent is read
        // back from the home activity's shadow.
        return started(home, screen)
    }

    /** The next activity [from] started, which must be [screen]. */
    fun started(from: Activity, screen: Class<out Activity>): Intent {
        val intent = shadowOf(from).nextStartedActivity
        // The !! fails the test if the started intent names no component.
        assertEquals(screen.name, intent.component!!.className)
        return intent
    }

    /** Room refuses the main thread. */
    fun <T> io(block: () -> T): T = runBlocking { withContext(Dispatchers.IO) { block() } }

    /** What went uncaught on any thread while [block] ran. */
    fun crashesDuring(block: () -> Unit): List<Throwable> {
        val crashes = ArrayList<Throwable>()
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // The handler can run on any thread, so the adds and the final copy share one lock on the
        // list.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> synchronized(crashes) { crashes.add(e) } }
        try {
            block()
        } finally {
            // Restored in finally, so a throwing block does not leave this handler installed for
            // later tests.
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        return synchronized(crashes) { crashes.toList() }
    }
}
