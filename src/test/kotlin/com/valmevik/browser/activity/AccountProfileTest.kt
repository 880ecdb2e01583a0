/*
 * Tests the account screens against the shared test backend: SMS login, the nickname editor,
 * log-off, the log-off page's timer thread, and the registration of two callback screens.
 * `MiaTestBackend.ensureStarted` starts the backend once and also returns it, so a test can read
 * the SMS code it issued. Screens that call the server finish asynchronously, so the tests wait
 * with `waitUntil`. The AccountTesting helpers handle the rest: `loginBySms` sets up a logged-in
 * user, while `storedUser` and `serverUser` read the user saved locally and the user held on the
 * server.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.loginBySms
import com.valmevik.browser.testing.AccountTesting.serverUser
import com.valmevik.browser.testing.AccountTesting.storedUser
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.wxapi.WXEntryActivity
import com.valmevik.lib.MiaLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** The account's own screens against the backend stand-in: the SMS login, the nickname editor and the log-off page. */
@RunWith(RobolectricTestRunner::class)
class AccountProfileTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    @Test
    fun smsLoginRefusesAWrongCodeAndLogsInWithTheTextedOne() {
        val mobile = "13900000003"
        val activity = Robolectric.buildActivity(PhoneLoginActivity::class.java).setup().get()
        val send = activity.findViewById<TextView>(R.id.send_code_tv)
        // The number is typed with spaces, but the code is looked up under the plain number below,
        // so the screen must send it without spaces.
        activity.findViewById<EditText>(R.id.phone_login_et).setText("139 0000 0003")
        send.performClick()
        // `countDownTimer` is set only once the code has been requested, and the button then
        // counts down in seconds, ending in "s".
        waitUntil { activity.countDownTimer != null }
        assertTrue(send.text.endsWith("s"))
        val code = MiaTestBackend.ensureStarted().smsCode(mobile)!!

        val codeField = activity.findViewById<EditText>(R.id.phone_code_et)
        // Picks a code that is certain to be wrong: 111111 when the real code is 000000, and
        // 000000 otherwise.
        codeField.setText(if (code == "000000") "111111" else "000000")
        activity.findViewById<View>(R.id.login_start_tv).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "验证码错误" }
        assertTrue(!activity.isFinishing)
        // A refused code leaves no user stored and the screen open.
        assertEquals("", MiaLib.preference().user().userInfo)

        codeField.setText(code)
        activity.findViewById<View>(R.id.login_start_tv).performClick()
        waitUntil { activity.isFinishing }
        // An SMS login records a `loginTopType` of 3.
        assertEquals(3, MiaLib.preference().user().loginTopType)
        assertEquals(mobile, storedUser().getString("mobile"))
        assertEquals(storedUser().getInt("id"), serverUser()!!.id)
    }

    @Test
    fun editNameShowsTheGivenNameAndSavesTheNewOneOnTheServer() {
        val user = loginBySms("13900000001")
        // A static field, set before the activity is built so the editor shows it on creation.
        EditNameActivity.initName = user.nickname
        val activity = Robolectric.buildActivity(EditNameActivity::class.java).setup().get()
        val field = activity.findViewById<EditText>(R.id.edit_name_et)
        assertEquals(user.nickname, field.text.toString())
        // The counter reads "length/8".
        assertEquals("${user.nickname.length}/8", activity.findViewById<TextView>(R.id.name_num_tv).text)

        // Five characters, including a quote and a backslash, so the counter reads 5/8. The
        // assertions below show that the name reaches both the local store and the server
        // unchanged.
        field.setText("小\"米娅\\")
        assertEquals("5/8", activity.findViewById<TextView>(R.id.name_num_tv).text)
        activity.findViewById<View>(R.id.edit_name_btn).performClick()
        waitUntil { activity.isFinishing }
        assertEquals("小\"米娅\\", storedUser().getString("nickname"))
        assertEquals("小\"米娅\\", serverUser()!!.nickname)
    }

    @Test
    fun logOffCancelsTheAccountOnTheServerAndForgetsItHere() {
        loginBySms("13900000002")
        val token = MiaLib.preference().http().token
        val controller = Robolectric.buildActivity(LogOffActivity::class.java).setup()
        val activity = controller.get()
        // The `logoff_ok` button only closes the page; the token is still there afterwards.
        activity.findViewById<View>(R.id.logoff_ok).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(token, MiaLib.preference().http().token)

        val again = Robolectric.buildActivity(LogOffActivity::class.java).setup().get()
        // It is `logoff_cancel` that cancels the account on the server and then clears the local
        // user and token.
        again.findViewById<View>(R.id.logoff_cancel).performClick()
        waitUntil { again.isFinishing }
        assertEquals("", MiaLib.preference().user().userInfo)
        assertEquals("", MiaLib.preference().http().token)
        // The old token is put back before the server is asked whether the user still exists.
        MiaLib.preference().http().token = token
        assertNull(serverUser())
        // The first page is destroyed here, at the end of the test.
        controller.destroy()
    }

    @Test
    fun logOffPageStopsItsClockOnceClosed() {
        // Counts live threads whose names start with "Timer-", the default name of a
        // `java.util.Timer` thread.
        fun clocks() = Thread.getAllStackTraces().keys.count { it.name.startsWith("Timer-") }
        val before = clocks()
        val controller = Robolectric.buildActivity(LogOffActivity::class.java).setup()
        // Opening the page starts exactly one such thread.
        assertEquals(before + 1, clocks())
        controller.get().findViewById<View>(R.id.logoff_back).performClick()
        // Runs the page through to destroy, then waits until the thread count falls back to where
        // it was.
        controller.pause().stop().destroy()
        waitUntil { clocks() == before }
    }

    @Test
    fun oneKeyAndWechatCallbackScreensAreRegisteredAndStart() {
        val app = RuntimeEnvironment.getApplication()
        for (screen in listOf(ShanYanActivity::class.java, WXEntryActivity::class.java)) {
            // A non-null resolve means that the screen is declared in the manifest.
            assertNotNull(app.packageManager.resolveActivity(Intent(app, screen), 0))
        }
        // Builds the result extras: `type` "0", `loginCode` 1000, and a `loginResult` JSON
        // carrying a token.
        val result = Intent(app, ShanYanActivity::class.java).putExtra("type", "0").putExtra("loginCode", 1000)
            .putExtra("loginResult", "{\"token\":\"t\"}")
        val shanYan = Robolectric.buildActivity(ShanYanActivity::class.java, result).setup().get()
        shanYan.findViewById<View>(R.id.shanyan_dmeo_bt_one_key_login).performClick()
        // Tapping the one-key button leaves that screen open.
        assertFalse(shanYan.isFinishing)
        // The other callback screen finishes as soon as it starts.
        assertTrue(Robolectric.buildActivity(WXEntryActivity::class.java).setup().get().isFinishing)
    }
}
