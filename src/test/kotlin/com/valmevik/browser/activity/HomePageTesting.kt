/*
 * Helpers shared by the home page tests, written as top-level and extension functions on
 * MiaSearchEntranceActivity. They start the page with consent already given, type and submit,
 * report the keyboard as up, and read back either the started window or the saved search names.
 * Most of them end with idle(), so posted work has run before the caller asserts.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.view.inputmethod.EditorInfo
import com.valmevik.browser.R
import com.valmevik.browser.testing.ScreenTesting.io
import com.valmevik.browser.view.MiaTimeCapsuleView
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.Window
import org.junit.Assert.assertEquals
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The home page as the splash opens it (consent given), or with [intent]. */
fun startHome(intent: Intent = Intent(RuntimeEnvironment.getApplication(), MiaSearchEntranceActivity::class.java)): MiaSearchEntranceActivity {
    // Consent is set before the build, as the splash would leave it.
    MiaLib.preference().system().isAuthorized = true
    return Robolectric.buildActivity(MiaSearchEntranceActivity::class.java, intent).setup().get().also { idle() }
}

val MiaSearchEntranceActivity.capsule: MiaTimeCapsuleView get() = findViewById(R.id.capsule)

/** Types [text] into the capsule's search box and presses the keyboard's done key. */
fun MiaSearchEntranceActivity.submit(text: String) {
    capsule.searchEdit.setText(text)
    // IME_ACTION_DONE runs the box's editor-action handling, the same path as the keyboard's done
    // key.
    capsule.searchEdit.onEditorAction(EditorInfo.IME_ACTION_DONE)
    idle()
}

/** The keyboard comes up, as the screen's keyboard watcher reports it. */
fun MiaSearchEntranceActivity.keyboardUp() {
    // The two numbers are passed to keyBoardShow just as the watcher would pass them.
    keyBoardShow(2000, 1200)
    idle()
}

/** The window that the next started screen, a WindowFragmentActivity, was asked to open. */
fun MiaSearchEntranceActivity.openedWindow(): Window {
    // nextStartedActivity removes the intent from the queue, so each call reads the next started
    // screen.
    val started = shadowOf(this).nextStartedActivity ?: throw AssertionError("nothing started")
    assertEquals(WindowFragmentActivity::class.java.name, started.component!!.className)
    // The window arrives as a parcelable extra under key_extra_window; if the extra is missing,
    // the !! fails the test.
    return started.getParcelableExtra("key_extra_window")!!
}

/** The class name of the next screen started from [this]. */
fun android.app.Activity.nextStarted(): String? = shadowOf(this).nextStartedActivity?.component?.className

fun searchHistory(): List<String> = io { MiaLib.db().mia().searchHistory().getHistory().map { it.name } }
