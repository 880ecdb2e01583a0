/*
 * Checks what the home page does as it starts and as it is left, with state written into the user
 * and system preferences and the database before the page is built. At start, an update prompt
 * from the stored config comes first, then the password lock, then the prompt to reopen the last
 * stored window, which opens in a WindowFragmentActivity. The other tests cover these cases: an
 * intent with type 100 leaves the lock out, recreation asks for the lock again, destroy stops the
 * idle timer, a double back press exits and cleans, and VIEW intents carry links from other apps.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.net.Uri
import app.dialog.OffIeDialog
import app.dialog.PasswordFragment
import app.dialog.UpdateDialog
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.testing.ScreenTesting.io
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** What the home page does as it starts, as it is left, and with links that other apps send. */
@RunWith(RobolectricTestRunner::class)
class HomePageStartTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { MiaTestBackend.ensureStarted() }
    }

    private val user = MiaLib.preference().user()
    private val lastPage = System.getProperty("mia.host") + "static/page.html"

    /**
     * The 5 ms sleep keeps the two inserts apart in time, so lastPage is the newer window, the one
     * the tests expect to reopen.
     */
    private fun storeWindows() = io {
        MiaLib.db().mia().window().addWindow(Window(urlStart = "about:blank"))
        Thread.sleep(5)
        MiaLib.db().mia().window().addWindow(Window(urlStart = lastPage))
    }

    @Test
    fun newerVersionAsksToUpdateThenTheLockThenToRestoreTheWindows() {
        // A version_code of 99 makes the stored config the newer version, so UpdateDialog is shown
        // first; cancelling it lets start-up go on.
        user.configVersion = """{"version_code": 99, "version_name": "9.9", "force_update": 1, "downloadurl": "", "description": "新版本", "force_update_title": "发现新版本", "channel_isverfly": 1}"""
        user.password = "1234"
        user.isOpenPassword = true
        // With isIEViewOff at 1, the page asks through OffIeDialog before it reopens the window,
        // as the steps below show.
        user.isIEViewOff = 1
        storeWindows()
        val home = startHome()
        home.shown<UpdateDialog>().click(R.id.cancel_update_tv)
        val lock = home.shown<PasswordFragment>()
        // Digits 1 to 9 map to rows 0 to 8, so '1' - '1' taps row 0 and '4' taps row 3.
        for (digit in "1234") lock.clickRow(R.id.password_rv, digit - '1', R.id.password_tv)
        lateinit var prompt: OffIeDialog
        // The prompt comes only after the lock is passed, so the lookup is retried until shown
        // finds it.
        until { runCatching { prompt = home.shown() }.isSuccess }
        prompt.click(R.id.open_ie_tv)
        until { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(lastPage, home.openedWindow().urlStart)
    }

    @Test
    fun theLastWindowReopensWhenSoSetAndNoLockIsOn() {
        storeWindows()
        val home = startHome()
        // With no lock the last window opens without any tap, so the test waits for the started
        // intent.
        until { shadowOf(home).peekNextStartedActivity() != null }
        assertEquals(lastPage, home.openedWindow().urlStart)
    }

    @Test
    fun theLockIsLeftOutWhenTheWindowsScreenStartsTheHomePageAgain() {
        user.password = "1234"
        user.isOpenPassword = true
        // An intent with type 100 is the case the test name gives as a restart from the windows
        // screen; the lock must not be added.
        val home = startHome(Intent(RuntimeEnvironment.getApplication(), MiaSearchEntranceActivity::class.java).putExtra("type", 100))
        assertTrue(home.supportFragmentManager.fragments.none { it is PasswordFragment })
    }

    @Test
    fun theLockAsksAgainWhenTheScreenIsRecreated() {
        user.password = "1234"
        user.isOpenPassword = true
        MiaLib.preference().system().isAuthorized = true
        // recreate destroys the activity and builds it again, as a configuration change would.
        val controller = Robolectric.buildActivity(MiaSearchEntranceActivity::class.java).setup().recreate()
        val home = controller.get()
        val lock = home.shown<PasswordFragment>()
        // Fragments that are being removed are not counted, so the check is that recreation leaves
        // exactly one live lock, not two.
        assertEquals(1, home.supportFragmentManager.fragments.count { it is PasswordFragment && !it.isRemoving })
        for (digit in "1234") lock.clickRow(R.id.password_rv, digit - '1', R.id.password_tv)
        assertTrue(home.supportFragmentManager.fragments.none { it is PasswordFragment && !it.isRemoving })
    }

    @Test
    fun theIdleTimerStopsWithThePage() {
        MiaLib.preference().system().isAuthorized = true
        val controller = Robolectric.buildActivity(MiaSearchEntranceActivity::class.java).setup()
        val home = controller.get()
        home.restartIdleTimer()
        controller.pause().stop().destroy()
        // The handler and runnable are private fields, so they are read by reflection after
        // destroy; no posted callback means the timer cannot fire on the finished page.
        val field = { name: String -> MiaSearchEntranceActivity::class.java.getDeclaredField(name).apply { isAccessible = true }.get(home) }
        assertFalse((field("idleHandler") as android.os.Handler).hasCallbacks(field("idleRunnable") as Runnable))
    }

    @Test
    fun backTwiceExitsAndRunsTheCleanOnExit() {
        // With cancelSet at "1", exiting runs the clean, which must remove the web history row
        // added next.
        user.cancelSet = "1"
        io { MiaLib.db().mia().webHistory().addHistory(WebHistory("Mia", lastPage)) }
        val home = startHome()
        home.onBackPressed()
        // The first back press only warns with a toast, and the second finishes the page.
        assertFalse(home.isFinishing)
        assertEquals("再次点击返回键退出", ShadowToast.getTextOfLatestToast())
        home.onBackPressed()
        assertTrue(home.isFinishing)
        // The clean finishes after the page does, so the test waits for the history to empty.
        until { io { MiaLib.db().mia().webHistory().getHistory(0).isEmpty() } }
    }

    @Test
    fun aLinkSentByAnotherAppOpensInAWindowAtStartAndLater() {
        val app = RuntimeEnvironment.getApplication()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(lastPage), app, MiaSearchEntranceActivity::class.java)
        MiaLib.preference().system().isAuthorized = true
        val controller = Robolectric.buildActivity(MiaSearchEntranceActivity::class.java, view).setup()
        assertEquals(lastPage, controller.get().openedWindow().urlStart)
        // newIntent gives the running page a second link; the ?again query tells the two windows
        // apart.
        controller.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("$lastPage?again")))
        assertEquals("$lastPage?again", controller.get().openedWindow().urlStart)
        // Each link started one screen, and nothing else is queued.
        assertNull(shadowOf(controller.get()).nextStartedActivity)
    }
}
