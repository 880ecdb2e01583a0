/*
 * Shared helpers for the window tests. openWindow and openAgain send the intent the home page
 * builds and wait for the visible X5WebViewFragment to take its window. page() finds that fragment
 * and web() its system web view, so finishPage can push a history entry and call onPageFinished by
 * hand. more and tool find menu entries by label after laying out the dialog's RecyclerView, and
 * until polls a condition while draining the main looper.
 */
package com.valmevik.browser.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui3.X5WebViewFragment
import app.dialog.HoldItemDialog
import app.dialog.MoreDialogFragment
import com.tencent.smtt.sdk.QbSdk
import com.valmevik.browser.R
import com.valmevik.browser.testing.ScreenTesting.io
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.Window
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/**
 * Opens links in the browser window as the home page's submit does, and plays the web view's part
 * (Robolectric's web view loads nothing).
 */
typealias WindowScreen = ActivityController<WindowFragmentActivity>

/** The intent the home page builds for a link. */
fun windowIntent(url: String): Intent =
    Intent(RuntimeEnvironment.getApplication(), WindowFragmentActivity::class.java)
        .putExtra("key_extra_window", Window(urlStart = url))
        .putExtra("key_is_back_open", false)

/**
 * Builds and sets up the window activity, then waits until the visible page holds a window whose
 * urlCurrent equals that of the intent's window; the intent must carry key_extra_window or the !!
 * throws.
 */
fun openWindow(intent: Intent): WindowScreen {
    // The X5 SDK would report to its servers; nothing leaves this machine.
    QbSdk.initTbsSettings(hashMapOf<String, Any>(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD to "false"))
    val screen = Robolectric.buildActivity(WindowFragmentActivity::class.java, intent).setup()
    val window = intent.getParcelableExtra<Window>("key_extra_window")!!
    // page() is null until a visible fragment exists, so the wait covers its creation too.
    until { screen.page()?.window?.urlCurrent == window.urlCurrent }
    return screen
}

fun openWindow(url: String) = openWindow(windowIntent(url))

/** A second link while the window is open (singleTask: it comes as a new intent). */
fun WindowScreen.openAgain(url: String) {
    // The wait is on urlStart, since the new page has not finished loading.
    newIntent(windowIntent(url))
    until { page()?.window?.urlStart == url }
}

/** The page that shows. */
fun WindowScreen.page() =
    get().supportFragmentManager.fragments.filterIsInstance<X5WebViewFragment>().firstOrNull { it.isVisible }

/** The system web view the X5 view falls back to without its core. */
fun WindowScreen.web() = page()!!.mWebView.view as android.webkit.WebView

/** The shown page finishes loading [url]. */
fun WindowScreen.finishPage(url: String) {
    val view = web()
    // The URL is pushed to the shadow's history first so the view's current URL matches the page
    // that finishes; idle then runs work the page posted.
    shadowOf(view).pushEntryToHistory(url)
    shadowOf(view).webViewClient.onPageFinished(view, url)
    idle()
}

/** Taps [label] in the more menu of the bottom bar. */
fun WindowScreen.more(label: String) {
    get().click(R.id.more)
    tapGrid(get().shown<MoreDialogFragment>(), R.id.more_item_rv, R.id.more_item_text_tv, R.id.more_item_icon_iv, label)
}

/** Taps [label] in the tools menu (more, then tools). */
fun WindowScreen.tool(label: String) {
    // The tools menu sits behind an entry of the more menu, so more is tapped first.
    more("工具箱")
    tapGrid(get().shown<HoldItemDialog>(), R.id.hold_item_rv, R.id.hold_text_tv, R.id.hold_view_iv, label)
}

fun DialogFragment.labels(listId: Int, textId: Int): List<String> {
    val list = requireView().findViewById<RecyclerView>(listId)
    // Measured and laid out at 1000×2000 so the rows exist as children; only rows that fit get
    // labels.
    list.measure(0, 0)
    list.layout(0, 0, 1000, 2000)
    return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(textId).text.toString() }
}

private fun tapGrid(dialog: DialogFragment, listId: Int, textId: Int, iconId: Int, label: String) {
    // The index is among laid-out children; a missing label fails with the labels that were found.
    val index = dialog.labels(listId, textId).indexOf(label)
    assertTrue("$label in ${dialog.labels(listId, textId)}", index >= 0)
    dialog.requireView().findViewById<RecyclerView>(listId).getChildAt(index).findViewById<View>(iconId).performClick()
    // Drains the main looper so the work posted by the click has run before the caller checks.
    idle()
}

/**
 * Null when nothing has been copied.
 */
fun clipboardText() = (RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
    .primaryClip?.getItemAt(0)?.text?.toString()

fun until(done: () -> Boolean) {
    val start = System.currentTimeMillis()
    // Polls every 20 ms and drains the main looper each time, for up to 20 s. It then asserts once
    // more, so a timeout fails the test.
    while (!done() && System.currentTimeMillis() - start < 20000) {
        idle()
        Thread.sleep(20)
    }
    assertTrue(done())
}

/**
 * Both read the database through io and may lag behind the screen, so callers poll them with
 * until.
 */
fun historyUrls() = io { MiaLib.db().mia().webHistory().getHistory(0).map { it.url } }

fun storedWindows() = io { MiaLib.db().mia().window().allWindow }
