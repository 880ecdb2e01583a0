/*
 * Shared helpers for the account tests against the local backend. One logs in and stores the user,
 * two read the stored and server copies for comparison, and the rest wait for requests and lay out
 * lists so that rows can be reached.
 */
package com.valmevik.browser.testing

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.PermissionDialog
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/** What the account's tests share: a logged-in user, waiting for the server, and the dialogs' rows. */
object AccountTesting {
    /** Logs in by SMS through the app's service, as the phone login does, and stores the user. */
    fun loginBySms(mobile: String) = runBlocking {
        val mia = MiaLib.http().mia()
        mia.sendSms(mobile)
        // The SMS code is read back from the test backend for the same mobile; the !! fails the
        // login if the service returns no user.
        val user = mia.quickLogin("sms", "", "", 0, "", "", "", mobile, MiaTestBackend.ensureStarted().smsCode(mobile), "imei")!!
        MiaLib.preference().user().userInfo = user.toString()
        user
    }

    /** Runs the main looper until the condition holds, while the app's requests reach the server. */
    fun waitUntil(condition: () -> Boolean) {
        // Sets a real-time deadline of ten seconds, after which the assert fails with timed out.
        // Each round runs every due main-looper task, then sleeps so request threads can answer.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    fun storedUser() = JSONObject(MiaLib.preference().user().userInfo!!)

    fun serverUser() = runBlocking { MiaLib.http().mia().getUserInfo() }

    /** The dialog shown last. */
    fun FragmentActivity.dialog() = supportFragmentManager.fragments.filterIsInstance<PermissionDialog>().last()

    /** The row at position, once the list has come from the server and been laid out. */
    fun RecyclerView.row(position: Int): View {
        waitUntil { (adapter?.itemCount ?: 0) > position }
        // The list is measured by hand at 1080 wide and up to 4000 high, then laid out, so that
        // view holders exist. A row lying below 4000 pixels gets none, and the !! throws.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST))
        layout(0, 0, 1080, measuredHeight)
        return findViewHolderForAdapterPosition(position)!!.itemView
    }
}
