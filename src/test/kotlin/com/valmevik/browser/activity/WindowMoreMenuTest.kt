/*
 * Taps each entry of the window's more menu by its shown label through more(), then checks the
 * effect: the four screens it starts, incognito, bookmarking, sharing, the desktop and phone user
 * agents, night mode and refresh. Each test gets a fresh window on one page, and preferences are
 * read back through MiaLib.
 */
package com.valmevik.browser.activity

import app.data.BrowserDataStore
import app.dialog.MoreDialogFragment
import app.dialog.QrCodeDialog
import app.dialog.ShareDialog
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.lib.MiaLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog

/** The window's more menu: each item does what it says on the page that shows. */
@RunWith(RobolectricTestRunner::class)
class WindowMoreMenuTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { MiaTestBackend.ensureStarted() }
    }

    private val page = "https://example.com/page"
    /**
     * Built in a property initialiser, so JUnit's new instance per test gives each test its own
     * window.
     */
    private val screen = openWindow(page)
    private val user = MiaLib.preference().user()

    @Test
    fun opensBookmarksHistoryDownloadsAndSettings() {
        // Each label must start its own screen; nextStartedActivity takes the intent off the
        // queue, so each check sees only the start it caused.
        for ((label, screenClass) in listOf("书签" to BookmarkTwoActivity::class.java, "历史" to HistoryActivity::class.java,
                "下载" to DownloadActivity::class.java, "设置" to SetUpActivity::class.java)) {
            screen.more(label)
            assertEquals(screenClass.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        }
    }

    @Test
    fun incognitoKeepsVisitsOutOfHistoryUntilTurnedOff() {
        screen.more("隐身")
        assertTrue(user.isIEInvisible)
        assertTrue(screen.get().toasts().contains(screen.get().getString(R.string.invisible)))
        // This visit happens while incognito, so it must be missing from history at the end.
        screen.finishPage(page)
        screen.get().click(R.id.more)
        // While incognito is on, the menu shows a different label, and tapping that label turns it
        // off.
        assertTrue("已隐身" in screen.get().shown<MoreDialogFragment>().labels(R.id.more_item_rv, R.id.more_item_text_tv))
        screen.get().shown<MoreDialogFragment>().dismiss()
        screen.more("已隐身")
        screen.finishPage("https://example.com/after")
        until { historyUrls().isNotEmpty() }
        // Only the page finished after incognito was turned off is recorded.
        assertEquals(listOf("https://example.com/after"), historyUrls())
    }

    @Test
    fun addBookmarkStoresThePage() {
        screen.finishPage(page)
        screen.more("添加书签")
        assertEquals(listOf(page), BrowserDataStore.getInstance().getBookmarks().map { it.url })
        assertTrue(screen.get().toasts().contains(screen.get().getString(R.string.toast_add_bookmark)))
    }

    @Test
    fun shareSendsThePageAsALinkCopiesItAndShowsItsQrCode() {
        screen.finishPage(page)
        screen.more("分享")
        val share = screen.get().shown<ShareDialog>()
        // Row 0 sends the page as a link; the send is read back from the ShareAction log tag and
        // carries the URL and the window's title.
        share.clickRow(R.id.share_rv, 0, R.id.share_iv)
        val sent = ShadowLog.getLogsForTag("ShareAction").map { it.msg }
        assertEquals(listOf("WEIXIN: link $page ${screen.page()!!.window!!.title}"), sent)
        // Row 4 copies the URL to the clipboard; row 5 opens the QR code dialog.
        share.clickRow(R.id.share_rv, 4, R.id.share_iv)
        assertEquals(page, clipboardText())
        share.clickRow(R.id.share_rv, 5, R.id.share_iv)
        assertTrue(screen.get().shown<QrCodeDialog>().isVisible)
    }

    @Test
    fun pcModeGivesTheDesktopUserAgentAndPhoneModeTakesItBack() {
        val web = screen.web()
        screen.more("电脑模式")
        assertTrue(user.isPCStyle)
        assertTrue(web.settings.userAgentString.contains("Windows NT"))
        // Switching the user agent reloads the page exactly once.
        assertEquals(1, shadowOf(web).reloadInvocations)
        screen.more("手机模式")
        // Phone mode puts back the web view's default agent.
        assertEquals(screen.page()!!.mWebView.defaultUA, web.settings.userAgentString)
    }

    @Test
    fun nightModeTurnsOnAndOffAndRefreshReloadsTheShownPage() {
        screen.more("夜间模式")
        assertTrue(MiaLib.preference().system().isNightMode)
        screen.more("浅色模式")
        assertTrue(!MiaLib.preference().system().isNightMode)
        // Every window hears the menu; only the one that shows acts.
        val hidden = screen.web()
        // Opening a second link hides the first window's page, which must not reload.
        screen.openAgain("https://example.com/other")
        screen.more("刷新")
        assertEquals(1, shadowOf(screen.web()).reloadInvocations)
        assertEquals(0, shadowOf(hidden).reloadInvocations)
    }
}
