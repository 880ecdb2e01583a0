/*
 * Tests the login sheet against the test backend. Each login path reads its token or openid from a
 * system property that the test sets and clear() removes afterwards. The sheet only proceeds once
 * its agreement box is ticked. A successful login reaches the callback, is saved to preferences
 * and matches the server's user, and loginTopType records the way: 1 for WeChat, 2 for QQ, 3 for
 * mobile.
 */
package app.dialog

import android.Manifest
import android.view.View
import androidx.fragment.app.FragmentActivity
import com.valmevik.browser.MiaApp
import com.valmevik.browser.R
import com.valmevik.browser.activity.PhoneLoginActivity
import com.valmevik.browser.testing.AccountTesting.serverUser
import com.valmevik.browser.testing.AccountTesting.storedUser
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.UserInfo
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The login sheet: the agreement box, WeChat and QQ through the share SDK's stand-in, phone through the one-key stand-in. */
@RunWith(RobolectricTestRunner::class)
class AccountLoginDialogTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own host activity and
     * callback result.
     */
    private val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
    private var loggedIn: UserInfo? = null

    /**
     * Every call shows a new sheet, which starts with the agreement unticked.
     */
    private fun open() = LoginDialog(object : LoginDialog.LoginCallback {
        override fun onLoginSuccess(user: UserInfo) {
            loggedIn = user
        }
    }).also {
        it.show(activity.supportFragmentManager, null)
        shadowOf(activity.mainLooper).idle()
    }

    private fun LoginDialog.click(id: Int) = requireView().findViewById<View>(id).performClick()

    @After
    fun clear() {
        // Clearing these properties keeps one test's login values from leaking into the next.
        System.clearProperty("stub.wechat.openid")
        System.clearProperty("stub.qq.openid")
        System.clearProperty("stub.onekey.token")
    }

    @Test
    fun wechatAndQqLoginWaitForTheAgreementThenStoreTheUserAndMarkTheWay() {
        System.setProperty("stub.wechat.openid", "wx-openid-1")
        val dialog = open()
        dialog.click(R.id.wx_login_text)
        shadowOf(activity.mainLooper).idle()
        // With the box unticked, tapping WeChat shows a ToastDialog, keeps the sheet open and logs
        // no one in.
        assertTrue(activity.supportFragmentManager.fragments.any { it is ToastDialog })
        assertTrue(dialog.isAdded)
        assertNull(loggedIn)

        dialog.click(R.id.check_view)
        dialog.click(R.id.wx_login_text)
        waitUntil { loggedIn != null }
        assertEquals("wechat", loggedIn!!.type)
        assertEquals(1, MiaLib.preference().user().loginTopType)
        // The stored user is written after the callback, so the test waits for it before comparing
        // ids.
        waitUntil { MiaLib.preference().user().userInfo!!.isNotEmpty() }
        assertEquals(loggedIn!!.id, storedUser().getInt("id"))
        assertEquals(loggedIn!!.id, serverUser()!!.id)

        val again = open()
        // A reopened sheet marks WeChat as the last way used.
        assertEquals(View.VISIBLE, again.requireView().findViewById<View>(R.id.login_top_type_wx).visibility)

        System.setProperty("stub.qq.openid", "qq-openid-1")
        loggedIn = null
        // The new sheet starts unticked, so the agreement is ticked again before QQ.
        again.click(R.id.check_view)
        again.click(R.id.qq_login_text)
        waitUntil { loggedIn != null }
        assertEquals("qq", loggedIn!!.type)
        assertEquals(2, MiaLib.preference().user().loginTopType)
    }

    @Test
    fun phoneLoginTakesTheOneKeyTokenOrFallsBackToTheSmsScreen() {
        // The phone path runs after the app's post-authorization init and with READ_PHONE_STATE
        // granted.
        MiaApp.initAfterAuthorization()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE)
        open().apply { click(R.id.check_view); click(R.id.phone_login_text) }
        shadowOf(activity.mainLooper).idle()
        // With no one-key token property set, the sheet falls back to the SMS login screen.
        assertEquals(PhoneLoginActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)

        System.setProperty("stub.onekey.token", "onekey-token-1")
        // With the token set, the same taps log in directly as a mobile user.
        open().apply { click(R.id.check_view); click(R.id.phone_login_text) }
        waitUntil { loggedIn != null }
        assertEquals("mobile", loggedIn!!.type)
        assertEquals(3, MiaLib.preference().user().loginTopType)
    }
}
