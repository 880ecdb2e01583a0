/*
 * Each test opens CurrencyActivity, makes a choice in one of its dialogs, and checks that the
 * choice is stored in MiaLib.preference().user(). It then checks the choice where the app uses it:
 * the history table, X5MiaWebView's user agent, or the home page. Database calls run on a thread
 * that is joined at once, so the result is ready when the helper returns. Clearing history
 * completes later, so awaitHistoryCleared polls for it. The backend is started once for the class.
 */
package com.valmevik.browser.activity

import android.widget.EditText
import app.dialog.CancelCacheDialog
import app.dialog.IeCustomDialog
import app.dialog.IeTagDialog
import app.dialog.OffIeDialog
import app.dialog.SearchEngineDialog
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.view.SearchInputEditText
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.webkit.X5MiaWebView
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window
import dialog.RecoveryDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/** The general settings: each choice is stored and read back where the app uses it. */
@RunWith(RobolectricTestRunner::class)
class GeneralSettingsTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    /**
     * JUnit builds a new instance per test, so every test gets a freshly set-up settings screen.
     */
    private val screen = Robolectric.buildActivity(CurrencyActivity::class.java).setup().get()
    private val user = MiaLib.preference().user()

    private fun historyCount(): Int {
        var count = 0
        // join() makes the count written on the worker thread visible before it is returned.
        thread { count = MiaLib.db().mia().webHistory().getHistory(0).size }.join()
        return count
    }

    private fun addHistory() = thread { MiaLib.db().mia().webHistory().addHistory(WebHistory("Mia", "https://m.example/")) }.join()

    private fun awaitHistoryCleared() {
        // Polls up to 100 times at 20 ms, about 2 s, then fails.
        repeat(100) { if (historyCount() == 0) return else Thread.sleep(20) }
        fail("history not cleared")
    }

    @Test
    fun clearNowClearsThePreselectedItems() {
        addHistory()
        screen.click(R.id.currency_cancel_cache)
        // Pressing the button without ticking rows clears the items already preselected, history
        // among them.
        screen.shown<CancelCacheDialog>().click(R.id.cache_btn)
        assertTrue(screen.toasts().contains(screen.getString(R.string.cancel_cash)))
        awaitHistoryCleared()
    }

    @Test
    fun cleanOnExitIsStoredInPickOrderAndRunAtExit() {
        addHistory()
        screen.click(R.id.currency_out_view)
        val dialog = screen.shown<CancelCacheDialog>()
        // Rows are ticked 1 then 0, and the stored value "10" keeps that pick order.
        dialog.clickRow(R.id.cache_rv, 1)
        dialog.clickRow(R.id.cache_rv, 0)
        dialog.click(R.id.cache_btn)
        assertEquals("10", user.cancelSet)
        // Storing the choice clears nothing; the one history row stays until exitCancelSet runs.
        assertEquals(1, historyCount())
        UserUtil().exitCancelSet(screen)
        awaitHistoryCleared()
    }

    @Test
    fun identificationGivesTheBrowserItsUserAgentAndAnEmptyCustomOneIsRefused() {
        val web = X5MiaWebView(screen, null)
        screen.click(R.id.currency_ie_tag)
        var tags = screen.shown<IeTagDialog>()
        // Row 1 stores "iphone", which userAgentFor maps to an agent containing iPhone.
        tags.clickRow(R.id.ie_tag_rv, 1, R.id.ie_bg)
        tags.click(R.id.ie_tag_btn)
        assertEquals("iphone", user.ieIdentification)
        assertTrue(web.userAgentFor(user.ieIdentification)!!.contains("iPhone"))

        screen.click(R.id.currency_ie_tag)
        tags = screen.shown<IeTagDialog>()
        // Row 3 opens the custom dialog. An empty OK gives the no_null toast and leaves the dialog
        // open for the text.
        tags.clickRow(R.id.ie_tag_rv, 3, R.id.ie_bg)
        val custom = screen.shown<IeCustomDialog>()
        custom.click(R.id.ok_tv)
        assertTrue(screen.toasts().contains(screen.getString(R.string.no_null)))
        custom.requireView().findViewById<EditText>(R.id.book_file_name_et).setText("MiaTest/1.0")
        custom.click(R.id.ok_tv)
        tags.click(R.id.ie_tag_btn)
        // The custom text is used as the user agent exactly as typed.
        assertEquals("MiaTest/1.0", web.userAgentFor(user.ieIdentification))
    }

    @Test
    fun restoreChoiceAndSearchEngineReachTheHomePage() {
        screen.click(R.id.currency_oipen_view)
        val recovery = screen.shown<RecoveryDialog>()
        recovery.click(R.id.recovery_ask)
        recovery.click(R.id.recovery_btn)
        // The ask option on the restore dialog is stored as isIEViewOff = 1.
        assertEquals(1, user.isIEViewOff)

        screen.click(R.id.currency_search_eng)
        val engines = screen.shown<SearchEngineDialog>()
        engines.clickRow(R.id.ie_tag_rv, 3)
        engines.click(R.id.ie_tag_btn)
        // Row 3 stores a search template whose %s takes the query.
        assertEquals("https://cn.bing.com/search?q=%s", user.searchEngines)

        // At its start the home page asks to restore the windows left open, and it searches with the engine.
        thread { MiaLib.db().mia().window().addWindow(Window()) }.join()
        val home = Robolectric.buildActivity(MiaSearchEntranceActivity::class.java).setup().get()
        waitUntil { home.supportFragmentManager.fragments.any { it is OffIeDialog } }
        home.onSubmit("米娅", SearchInputEditText.SearchType.SEARCH)
        val window = shadowOf(home).nextStartedActivity.getParcelableExtra<Window>("key_extra_window")!!
        // The query is percent-encoded as UTF-8 and put in place of %s.
        assertEquals("https://cn.bing.com/search?q=%E7%B1%B3%E5%A8%85", window.urlStart)
    }
}
