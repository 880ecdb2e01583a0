/*
 * Drives the browser window through the WindowTesting helpers. Each test opens a link with
 * openWindow, plays page loads with finishPage, then polls the database with until, because stored
 * windows and history rows appear only after looper and background work has run. The checks cover
 * four things: each link becomes one stored window and one history row, the grid reopens a window
 * at its last page, the bottom bar reaches home and the more menu, and back steps through the
 * page, then the windows, then out of the activity.
 */
package com.valmevik.browser.activity

import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.dialog.MoreDialogFragment
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * The browser window as the home page opens it: each link is stored as a window and its visit
 * recorded, the last page is kept for the windows grid; the bottom bar; back.
 */
@RunWith(RobolectricTestRunner::class)
class WindowFragmentActivityTest {
    companion object {
        /**
         * Runs once before the class's tests, so the backend is up before the first window opens.
         */
        @BeforeClass @JvmStatic
        fun backend() { MiaTestBackend.ensureStarted() }
    }

    @Test
    fun twoLinksGiveTwoStoredWindowsAndTwoHistoryRows() {
        val screen = openWindow("https://example.com/one")
        screen.finishPage("https://example.com/one")
        screen.openAgain("https://example.com/two")
        screen.finishPage("https://example.com/two")
        // History rows arrive later than the clicks, so their count is polled; only then are the
        // two stored windows checked.
        until { historyUrls().size == 2 }
        assertEquals(2, storedWindows().size)
        // The bottom bar's window counter can lag behind the rows, so it is polled too; with two
        // links it must read 2.
        until { screen.get().windowNum.text == "2" }
        assertEquals(setOf("https://example.com/one", "https://example.com/two"), historyUrls().toSet())
    }

    @Test
    fun reopeningTheLastWindowFromTheGridBringsItsPageBack() {
        val screen = openWindow("https://example.com/one")
        // The page moves past its start URL, so the stored urlCurrent must follow the later URL
        // while urlStart stays the first.
        screen.finishPage("https://example.com/one/next")
        val icon = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888)
        // Hands the page a 16×16 favicon through the chrome client, as a real web view would; the
        // stored window must then gain icon and cover file paths.
        shadowOf(screen.web()).webChromeClient.onReceivedIcon(screen.web(), icon)
        // The cover (a picture of the page) and the favicon are stored with the window.
        until { storedWindows().singleOrNull()?.let { it.icon.endsWith("favicon.png") && it.cover.endsWith("cover.png") } == true }
        val stored = storedWindows().single()
        assertEquals("https://example.com/one/next", stored.urlCurrent)
        assertTrue(File(stored.icon).exists() && File(stored.cover).exists())

        // The window button starts the grid. Robolectric only records the start, so the grid
        // activity is built by hand from that intent.
        screen.get().click(R.id.window)
        val gridIntent = shadowOf(screen.get()).nextStartedActivity
        assertEquals(WindowGridActivity::class.java.name, gridIntent.component!!.className)
        val grid = Robolectric.buildActivity(WindowGridActivity::class.java, gridIntent).setup().get()
        val list = grid.findViewById<RecyclerView>(R.id.grid)
        until { list.adapter?.itemCount == 1 }
        // The list is measured and laid out at 1000×2000 so that its first row exists as a child
        // view and can be clicked.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        list.getChildAt(0).findViewById<View>(R.id.cover).performClick()
        // The cover tap starts a window activity; openWindow returns only once its shown page
        // holds the window from that intent.
        val again = openWindow(shadowOf(grid).nextStartedActivity)
        assertEquals("https://example.com/one/next", shadowOf(again.web()).lastLoadedUrl)
        // Reopening adds no window: one is still stored.
        assertEquals(1, storedWindows().size)
    }

    @Test
    fun bottomBarGoesHomeAndOpensTheMoreMenu() {
        val screen = openWindow("https://example.com/one")
        screen.get().click(R.id.main)
        val home = shadowOf(screen.get()).nextStartedActivity
        assertEquals(MiaSearchEntranceActivity::class.java.name, home.component!!.className)
        // One home page, brought back to the front (with the new intent) rather than made again.
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, screen.get().packageManager.resolveActivity(home, 0)!!.activityInfo.launchMode)
        screen.get().click(R.id.more)
        assertTrue(screen.get().shown<MoreDialogFragment>().isVisible)
    }

    @Test
    fun backGoesBackInThePageThenClosesTheWindowThenLeaves() {
        val screen = openWindow("https://example.com/one")
        screen.openAgain("https://example.com/two")
        until { storedWindows().size == 2 }
        // Lets the page go back, so the first back press calls goBack instead of closing the
        // window.
        shadowOf(screen.web()).setCanGoBack(true)
        // The web view is kept now because later back presses change which page shows.
        val two = screen.web()
        screen.get().onBackPressed()
        assertEquals(1, shadowOf(two).goBackInvocations)
        // A back inside the page leaves both windows in place.
        assertEquals(2, screen.get().windowFragments.size)
        // The page gone back to is not recorded again; the next one is.
        screen.finishPage("https://example.com/two")
        // Waits for the flag set by going back to clear before the next page finishes, so that
        // finish is recorded.
        until { !screen.page()!!.backNavigated }
        screen.finishPage("https://example.com/two/next")
        until { historyUrls().isNotEmpty() }
        assertEquals(listOf("https://example.com/two/next"), historyUrls())

        // Now the page cannot go back, so back closes this window: only the first link stays
        // stored and its page shows again.
        shadowOf(two).setCanGoBack(false)
        screen.get().onBackPressed()
        idle()
        until { storedWindows().map { it.urlStart } == listOf("https://example.com/one") }
        assertEquals("https://example.com/one", screen.page()!!.window!!.urlStart)
        // The activity stays open while a window remains.
        assertTrue(!screen.get().isFinishing)

        // With one window left, back removes it and finishes the activity.
        screen.get().onBackPressed()
        until { storedWindows().isEmpty() }
        assertTrue(screen.get().isFinishing)
    }
}
