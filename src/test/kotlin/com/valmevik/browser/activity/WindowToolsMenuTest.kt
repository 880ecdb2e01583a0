/*
 * Drives the window's tools menu by item label and checks what each item changes: the page's web
 * view, the window, the stored preferences or the dialog that follows. JUnit builds a new instance
 * for every test, so the field initializers open a fresh window on the same address each time. The
 * preference object is shared app state that the tests change in place. The find-in-page test
 * feeds match results straight into the listener the window registered, because no real page runs
 * a search here.
 */
package com.valmevik.browser.activity

import android.net.Uri
import android.view.View
import android.view.WindowManager
import app.dialog.HoldItemDialog
import app.dialog.IeTagDialog
import app.dialog.ToastDialog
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

/** The window's tools menu (more, then tools): each item acts on the page that shows. */
@RunWith(RobolectricTestRunner::class)
class WindowToolsMenuTest {
    companion object {
        /**
         * Runs once before any instance is built, so the backend is up before the field
         * initializers open the first window.
         */
        @BeforeClass @JvmStatic
        fun backend() { MiaTestBackend.ensureStarted() }
    }

    private val page = "https://example.com/page"
    private val screen = openWindow(page)
    private val user = MiaLib.preference().user()

    /** The page reports its matches to the find listener the window gave the web view. */
    private fun found(active: Int, count: Int) {
        // Reads the web view's private find-listener holder by reflection, then the user listener
        // stored inside it, which is the one the window set.
        val distributor = android.webkit.WebView::class.java.getDeclaredField("mFindListener").apply { isAccessible = true }.get(screen.web())
        val listener = distributor.javaClass.getDeclaredField("mUserFindListener").apply { isAccessible = true }.get(distributor)
        (listener as android.webkit.WebView.FindListener).onFindResultReceived(active, count, true)
    }

    @Test
    fun findInPageShowsTheBarSearchesAndTakesAnEmptyText() {
        screen.tool("页内查找")
        val fragment = screen.page()!!
        assertEquals(View.VISIBLE, fragment.mWebSearchLayout.visibility)
        fragment.mWebSearchEdit.setText("Mia")
        found(2, 5)
        // The active match arrives zero-based and the bar shows it one-based, so active 2 of 5
        // reads 3/5.
        assertEquals("3/5", fragment.mWebSearchSum.text.toString())
        assertEquals(View.VISIBLE, fragment.mWebSearchSelectedBg.visibility)
        fragment.mWebSearchEdit.setText("")
        found(0, 0)
        assertEquals("0/0", fragment.mWebSearchSum.text.toString())
        // With no matches the highlight is hidden but keeps its space (INVISIBLE), while closing
        // the bar below removes the whole bar (GONE).
        assertEquals(View.INVISIBLE, fragment.mWebSearchSelectedBg.visibility)
        screen.get().click(R.id.web_search_close)
        assertEquals(View.GONE, fragment.mWebSearchLayout.visibility)
    }

    @Test
    fun saveAndOfflinePageSaveTheArchive() {
        screen.finishPage(page)
        screen.tool("保存网页")
        assertTrue(screen.get().toasts().contains(screen.get().getString(R.string.toast_save_page)))
        // Clears the toast dialogs left by the first save before the offline item is tried.
        screen.get().supportFragmentManager.fragments.filterIsInstance<ToastDialog>().forEach { it.dismiss() }
        screen.tool("离线网页")
        assertTrue(screen.get().toasts().contains(screen.get().getString(R.string.toast_save_page)))
    }

    @Test
    fun translateOpensThePageThroughTheTranslationAddressInTheWindow() {
        screen.finishPage(page)
        screen.tool("翻译网页")
        // The page address is percent-encoded with Uri.encode before it is appended as the u
        // parameter, so its colon and slashes do not split the translation query.
        assertEquals("https://translate.google.com/translate?sl=auto&tl=zh-CN&u=" + Uri.encode(page), shadowOf(screen.web()).lastLoadedUrl)
    }

    @Test
    fun fullScreenTogglesTheWindowFlag() {
        // Masks the window flags down to the full-screen bit, so the lambda gives either
        // FLAG_FULLSCREEN or 0 and ignores every other flag.
        val flags = { screen.get().window.attributes.flags and WindowManager.LayoutParams.FLAG_FULLSCREEN }
        screen.tool("全屏")
        assertTrue(user.isFullScreen)
        assertEquals(WindowManager.LayoutParams.FLAG_FULLSCREEN, flags())
        screen.tool("收起全屏")
        assertEquals(0, flags())
    }

    @Test
    fun imageModeStepsToTheNextModeAndKeepsTheMenuOpen() {
        // Starting from mode 1 means one tap must step it to 2.
        user.ieImageMode = 1
        screen.tool("有图模式")
        assertEquals(2, user.ieImageMode)
        val menu = screen.get().shown<HoldItemDialog>()
        assertTrue("无图模式" in menu.labels(R.id.hold_item_rv, R.id.hold_text_tv))
    }

    @Test
    fun resourceSniffingOpensTheSnifferOnThePage() {
        screen.finishPage(page)
        screen.tool("资源嗅探")
        assertEquals(page, SniffingWebActivity.url)
        assertEquals(SniffingWebActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
    }

    @Test
    fun browserIdentificationGivesThePageTheChosenUserAgent() {
        screen.tool("浏览器标识")
        val tags = screen.get().shown<IeTagDialog>()
        // Picks the second row of the tag list and confirms it; the agent must then contain
        // iPhone, and the page must reload exactly once to apply it.
        tags.clickRow(R.id.ie_tag_rv, 1, R.id.ie_bg)
        tags.click(R.id.ie_tag_btn)
        assertTrue(screen.web().settings.userAgentString.contains("iPhone"))
        assertEquals(1, shadowOf(screen.web()).reloadInvocations)
    }
}
