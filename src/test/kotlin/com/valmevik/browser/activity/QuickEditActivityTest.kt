/*
 * Opens QuickEditActivity the way a user would, by tapping the last tile of the home page's quick
 * links, and works its three pager tabs: typed and server links, bookmarks, and web history. Added
 * links go into BrowserDataStore as quick links, and a later home page shows them before its add
 * tile. openController builds the screen from the intent the home page started, moves the pager to
 * a tab and lays the window out at 1080 by 1920, so RecyclerView rows exist. The tests then tap
 * rows found with row and read the store.
 */
package com.valmevik.browser.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui3.QuickFragment
import app.data.BrowserDataStore
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.row
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.testing.ScreenTesting.io
import com.valmevik.browser.testing.ScreenTesting.crashesDuring
import com.valmevik.browser.testing.ScreenTesting.started
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** The quick-link editor, opened from the add tile of the home page's quick links, and its three tabs. */
@RunWith(RobolectricTestRunner::class)
class QuickEditActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    private val base = System.getProperty("mia.host")!!
    private val store = BrowserDataStore

    private fun home(): MiaSearchEntranceActivity {
        MiaLib.preference().user().setIEViewOff(0)
        return Robolectric.buildActivity(MiaSearchEntranceActivity::class.java).setup().get()
    }

    /**
     * The capsule's content_rv holds the quick-link tiles.
     */
    private fun capsule(home: MiaSearchEntranceActivity) = home.timeCapsuleView.findViewById<RecyclerView>(R.id.content_rv)

    /** Taps the home page's add tile (the last of its quick links) and opens the editor on tab [tab]. */
    private fun open(tab: Int = 0) = openController(tab).get()

    private fun openController(tab: Int): ActivityController<QuickEditActivity> {
        val home = home()
        val tiles = capsule(home)
        // The add tile is last: with two links, itemCount is 3 and the add tile sits at position
        // 2.
        tiles.row(tiles.adapter!!.itemCount - 1).performClick()
        val controller = Robolectric.buildActivity(QuickEditActivity::class.java, started(home, QuickEditActivity::class.java)).setup()
        // Tab 0 holds typed and server links, tab 1 bookmarks and tab 2 history, as the tests
        // below use them.
        controller.get().vpContent.setCurrentItem(tab, false)
        layout(controller.get())
        return controller
    }

    private fun layout(activity: QuickEditActivity) {
        val root = activity.window.decorView
        // Without an exact measure and layout, the RecyclerViews would hold no child rows for
        // row() to find.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        idle()
    }

    /**
     * The first fragment is the typed-link tab.
     */
    private fun quick(activity: QuickEditActivity) = activity.fragments[0] as QuickFragment

    private fun typeAndAdd(fragment: QuickFragment, title: String, url: String) {
        fragment.quickName.setText(title)
        fragment.quickurl.setText(url)
        // The fields are read when add is tapped, and a success clears them.
        fragment.addQuickTv.performClick()
    }

    @Test
    fun aTypedLinkIsAddedAndShowsOnTheHomePage() {
        val activity = open()
        typeAndAdd(quick(activity), "Kotlin", "kotlinlang.org")
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast())
        typeAndAdd(quick(activity), "Java", "https://dev.java/")
        assertEquals(listOf("Kotlin", "Java"), store.getQuickLinks().map { it.title })
        // A link typed without its scheme gets the one shown before the field.
        assertEquals(quick(activity).view!!.findViewById<TextView>(R.id.tv_start).text.toString() + "kotlinlang.org", store.getQuickLinks()[0].link)
        // A successful add clears the title field.
        assertEquals("", quick(activity).quickName.text.toString())

        val home = home()
        val tiles = capsule(home)
        assertEquals(View.VISIBLE, home.timeCapsuleView.quickLayout.visibility)
        assertEquals("Kotlin", tiles.row(0).findViewById<TextView>(R.id.name_url).text.toString())
        assertEquals("Java", tiles.row(1).findViewById<TextView>(R.id.name_url).text.toString())
        // Two links plus the add tile.
        assertEquals(3, tiles.adapter!!.itemCount)
    }

    @Test
    fun anEmptyFieldAndAnEighthLinkAreRefused() {
        val fragment = quick(open())
        typeAndAdd(fragment, "", "https://a.example/")
        assertEquals("请输入网址标题哦~", ShadowToast.getTextOfLatestToast())
        typeAndAdd(fragment, "A", "")
        assertEquals("请输入网址哦~", ShadowToast.getTextOfLatestToast())
        assertEquals(0, store.getQuickLinks().size)
        for (i in 1..7) typeAndAdd(fragment, "Site $i", "https://site$i.example/")
        // Seven links fill the list; an eighth is refused with a toast, and the count stays at 7.
        typeAndAdd(fragment, "Eighth", "https://eighth.example/")
        assertEquals("最多只能添加7个哦~", ShadowToast.getTextOfLatestToast())
        assertEquals(7, store.getQuickLinks().size)
    }

    @Test
    fun aServerTileIsAddedAndATappedTileOpensItsLink() {
        // The first visit fetches the categories into the store; the tab lists them once they are in.
        open()
        waitUntil { store.getNavigationData().size == 2 }
        val activity = open()
        val categories = activity.findViewById<RecyclerView>(R.id.quick_rv)
        waitUntil { categories.adapter != null }
        val tiles = categories.row(0).findViewById<RecyclerView>(R.id.content_rv)
        // Row 1's add_url adds that server tile without opening it; row 0 is tapped below to open
        // it.
        tiles.row(1).findViewById<View>(R.id.add_url).performClick()
        assertEquals(listOf("Mia 帮助" to base + "static/page.html?help"), store.getQuickLinks().map { it.title to it.link })

        tiles.row(0).performClick()
        // Opening a tile finishes the editor.
        waitUntil { activity.isFinishing }
        assertEquals(base + "static/page.html", started(activity, WindowFragmentActivity::class.java).getParcelableExtra<Window>("key_extra_window")!!.urlStart)

        // The bookmarks tile above them opens the bookmark manager.
        val other = open()
        other.findViewById<RecyclerView>(R.id.lately_rv).row(0).performClick()
        waitUntil { other.isFinishing }
        // Only the start of the bookmark manager is checked.
        started(other, BookmarkTwoActivity::class.java)
    }

    @Test
    fun theBookmarkAndHistoryTabsAddFromTheirRows() {
        // Docs is used as a folder that holds Kotlin, while Java sits at the top level.
        store.addBookmark(BookMarkBean("Docs", "", 1), null)
        store.addBookmark(BookMarkBean("Kotlin", "https://kotlinlang.org/"), "Docs")
        store.addBookmark(BookMarkBean("Java", "https://dev.java/"), null)
        io { MiaLib.db().mia().webHistory().addHistory(WebHistory(title = "Rust", url = "https://rust-lang.org/")) }

        var activity = open(1)
        val books = activity.findViewById<RecyclerView>(R.id.book_rv)
        assertEquals("Docs", books.row(0).findViewById<TextView>(R.id.bookmark_text_tv).text.toString())
        // At the top level, row 1 is Java, so its add icon adds Java first.
        books.row(1).findViewById<View>(R.id.add_quick_book).performClick()
        // A folder opens on a tap, and the back icon goes back up.
        books.row(0).performClick()
        assertEquals("Kotlin", books.row(0).findViewById<TextView>(R.id.bookmark_text_tv).text.toString())
        books.row(0).findViewById<View>(R.id.add_quick_book).performClick()
        activity.findViewById<View>(R.id.back_iv).performClick()
        assertEquals("Docs", activity.findViewById<RecyclerView>(R.id.book_rv).row(0).findViewById<TextView>(R.id.bookmark_text_tv).text.toString())

        activity = open(2)
        val histories = activity.findViewById<RecyclerView>(R.id.history_rv)
        histories.row(0).findViewById<View>(R.id.add_quick_book).performClick()
        // The order is the order of adding: Java from the top level, Kotlin from inside Docs, Rust
        // from history.
        assertEquals(listOf("Java", "Kotlin", "Rust"), store.getQuickLinks().map { it.title })
        assertEquals("https://rust-lang.org/", store.getQuickLinks()[2].link)
    }

    @Test
    fun backLeavesAFolderOnTheBookmarkTabAfterTheScreenIsMadeAgain() {
        store.addBookmark(BookMarkBean("Docs", "", 1), null)
        store.addBookmark(BookMarkBean("Kotlin", "https://kotlinlang.org/"), "Docs")
        val controller = openController(1)
        // Turning the phone makes the screen again; its pager shows the bookmark tab it restored.
        controller.recreate()
        val activity = controller.get()
        // The rebuilt screen needs a layout again before its rows exist.
        layout(activity)
        val books = activity.findViewById<RecyclerView>(R.id.book_rv)
        books.row(0).performClick()
        assertEquals("Kotlin", books.row(0).findViewById<TextView>(R.id.bookmark_text_tv).text.toString())
        // Back inside a folder goes up to the parent level instead of leaving the screen, even
        // after recreation.
        activity.onBackPressed()
        // books is the same list as before the back press, now showing the top level again.
        assertEquals("Docs", books.row(0).findViewById<TextView>(R.id.bookmark_text_tv).text.toString())
    }

    @Test
    fun leavingBeforeTheHistoryTabHasReadItsRowsDoesNotCrash() {
        // A crash on any thread (here the read's background thread) is recorded.
        val crashes = crashesDuring {
            val controller = openController(0)
            // Moving to tab 2 starts the history read, and the screen is destroyed right after.
            controller.get().vpContent.setCurrentItem(2, false)
            val root = controller.get().window.decorView
            root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, 1080, 1920)
            controller.pause().stop().destroy()
            // The sleep gives the background read time to end after destroy, and idle runs
            // anything it posted to the main thread.
            Thread.sleep(500)
            idle()
        }
        // An empty list means no thread threw during the block.
        assertEquals(emptyList<Throwable>(), crashes)
    }
}
