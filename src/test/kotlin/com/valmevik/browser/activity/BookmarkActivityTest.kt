/*
 * Tests BookmarkActivity over the Room bookmark table reached through
 * `MiaLib.db().mia().bookmark()`. Before each test, three bookmarks with times 1000, 2000 and 3000
 * are inserted, and the static `multiSelect` is reset. `open` builds the screen and waits for its
 * adapter to exist. `shown` reads each row's title in list order, and `stored` reads the table's
 * titles sorted, so a test can check the screen and the table separately. Sorting and the backup
 * actions sit in a menu behind the `bookmark_delete_iv` icon, and edit mode lets rows be selected
 * and deleted.
 */
package com.valmevik.browser.activity

import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.loginBySms
import com.valmevik.browser.testing.AccountTesting.row
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.testing.ScreenTesting.io
import com.valmevik.browser.testing.ScreenTesting.started
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.BookmarkHistory
import com.valmevik.lib.database.mia.entity.Window
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The older bookmark screen over the Room bookmark table. Nothing in the app opens it: it is started as a screen. */
@RunWith(RobolectricTestRunner::class)
class BookmarkActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    /** Three bookmarks saved in turn, 北京 first. */
    @Before
    fun bookmarks() {
        // A static field, reset so that one test's edit mode does not carry into the next.
        BookmarkActivity.multiSelect = false
        // The rows are inserted through `io`, and the screen reads them only when it is opened.
        io {
            MiaLib.db().mia().bookmark().addBookmark(
                BookmarkHistory("北京", "https://beijing.example/", 1000),
                BookmarkHistory("Apple", "https://apple.example/", 2000),
                BookmarkHistory("天气", "https://weather.example/", 3000)
            )
        }
    }

    private fun open(): BookmarkActivity {
        val activity = Robolectric.buildActivity(BookmarkActivity::class.java).setup().get()
        waitUntil { activity.adapter != null }
        return activity
    }

    private fun shown(activity: BookmarkActivity): List<String> {
        idle()
        val list = activity.findViewById<RecyclerView>(R.id.bookmark_list_rv)
        // Reads every adapter position through `row`, so rows outside the screen are included.
        return (0 until list.adapter!!.itemCount).map { list.row(it).findViewById<TextView>(R.id.bookmark_text_tv).text.toString() }
    }

    private fun row(activity: BookmarkActivity, position: Int) = activity.findViewById<RecyclerView>(R.id.bookmark_list_rv).row(position)

    /**
     * Sorted, so the check does not depend on the table's own order.
     */
    private fun stored() = io { MiaLib.db().mia().bookmark().getBookmark() }.map { it.title }.sorted()

    @Test
    fun listsNewestFirstSortsAndSearches() {
        val activity = open()
        // Newest first, by time: 3000, 2000, 1000.
        assertEquals(listOf("天气", "Apple", "北京"), shown(activity))
        activity.click(R.id.bookmark_delete_iv)
        activity.click(R.id.order_layout_opt)
        activity.click(R.id.old_order_layout)
        // Oldest first, by time: 1000, 2000, 3000.
        assertEquals(listOf("北京", "Apple", "天气"), shown(activity))
        activity.click(R.id.name_order_layout)
        // Name order puts the Latin title before 北京 and 天气.
        assertEquals(listOf("Apple", "北京", "天气"), shown(activity))
        // The order is kept for the next visit.
        assertEquals(listOf("Apple", "北京", "天气"), shown(open()))

        activity.click(R.id.bookmark_search_iv)
        // Only 天气 contains 天.
        activity.findViewById<EditText>(R.id.bookmark_search_et).setText("天")
        assertEquals(listOf("天气"), shown(activity))
        activity.click(R.id.cancel_tv)
        // Cancelling the search brings all three rows back.
        assertEquals(3, shown(activity).size)
    }

    @Test
    fun afterASearchTheOrderAndADeleteFollowTheRowsShown() {
        val activity = open()
        activity.click(R.id.bookmark_search_iv)
        activity.findViewById<EditText>(R.id.bookmark_search_et).setText("天")
        // The waits let the adapter catch up with the search and with its cancel before the order
        // is changed.
        waitUntil { activity.adapter!!.itemCount == 1 }
        activity.click(R.id.cancel_tv)
        waitUntil { activity.adapter!!.itemCount == 3 }
        activity.click(R.id.bookmark_delete_iv)
        activity.click(R.id.order_layout_opt)
        activity.click(R.id.old_order_layout)
        assertEquals(listOf("北京", "Apple", "天气"), shown(activity))
        activity.click(R.id.bookmark_edit_iv)
        // In oldest-first order, row 0 is 北京, so deleting the selection leaves the other two in
        // the table.
        row(activity, 0).performClick()
        activity.click(R.id.bookmark_delete_iv)
        waitUntil { stored().size == 2 }
        assertEquals(listOf("Apple", "天气"), stored())
    }

    @Test
    fun byNameIgnoresCaseAlsoWhileTheListScrolls() {
        // Time 4000 makes this the newest bookmark, and its title is lower-case.
        io { MiaLib.db().mia().bookmark().addBookmark(BookmarkHistory("airbnb", "https://airbnb.example/", 4000)) }
        val activity = open()
        // A finger moves the list and stays down.
        val list = activity.findViewById<RecyclerView>(R.id.bookmark_list_rv).also { it.row(0) }
        // A press at y 500 moves to y 300 and is never released, so the list is still being
        // dragged when it is re-sorted.
        list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        list.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 500f, 300f, 0))
        activity.click(R.id.bookmark_delete_iv)
        activity.click(R.id.order_layout_opt)
        activity.click(R.id.name_order_layout)
        // The lower-case title must come before the capitalised one. A case-sensitive comparison
        // would reverse them, since 'A' is 65 and 'a' is 97.
        assertEquals(listOf("airbnb", "Apple", "北京", "天气"), shown(activity))
    }

    @Test
    fun aTappedBookmarkOpensInAWindow() {
        val activity = open()
        // Row 1 in newest-first order is the bookmark at time 2000; the window started for it
        // carries its URL, and the list screen finishes.
        row(activity, 1).performClick()
        assertEquals("https://apple.example/", started(activity, WindowFragmentActivity::class.java).getParcelableExtra<Window>("key_extra_window")!!.urlStart)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun editModeDeletesTheSelectedOrAll() {
        val activity = open()
        activity.click(R.id.bookmark_edit_iv)
        row(activity, 1).performClick()
        activity.click(R.id.bookmark_delete_iv)
        waitUntil { stored().size == 2 }
        // Deleting row 1 leaves 北京 and 天气 in the table, shown newest first as 天气, 北京.
        assertEquals(listOf("北京", "天气"), stored())
        waitUntil { shown(activity) == listOf("天气", "北京") }

        activity.click(R.id.bookmark_edit_iv)
        // Select-all followed by delete empties the table and shows the empty view.
        activity.click(R.id.bookmark_all_check)
        activity.click(R.id.bookmark_delete_iv)
        waitUntil { stored().isEmpty() }
        waitUntil { activity.findViewById<View>(R.id.ll_no_bookmark).visibility == View.VISIBLE }
    }

    @Test
    fun aBackupOnTheServerRestoresTheDeletedBookmarks() {
        // A login is needed for the backup and restore actions.
        loginBySms("13900000031")
        val activity = open()
        activity.click(R.id.bookmark_delete_iv)
        activity.click(R.id.back_bookmark_opt)
        // `back_bookmark_opt` uploads; the test waits until the server lists something.
        waitUntil { runBlocking { MiaLib.http().mia().bookmarkQuery() }!!.isNotEmpty() }

        // Deletes every local bookmark except the one at time 2000.
        io { MiaLib.db().mia().bookmark().getBookmark().filter { it.title != "Apple" }.forEach { MiaLib.db().mia().bookmark().delBookmark(it) } }
        activity.click(R.id.bookmark_delete_iv)
        // `bookmark_opt` restores from the server: the table ends with exactly three titles, so
        // the bookmark that stayed is not added twice.
        activity.click(R.id.bookmark_opt)
        waitUntil { stored().size == 3 }
        assertEquals(listOf("Apple", "北京", "天气"), stored())
        waitUntil { activity.adapter!!.itemCount == 3 }
    }
}
