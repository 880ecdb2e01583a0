/*
 * Tests cover HistoryActivity, reached by a click on MineUserActivity. Before each test,
 * GlobalFlags.enabled is turned off and 35 history rows are added through io, with Page 1 first,
 * so Page 35 is the newest. open() waits until the adapter exists, because the list fills after
 * the screen is set up. Titles are read from list rows through AccountTesting.row. stored() reads
 * up to 100 titles straight from the database so deletes can be checked at the source.
 */
package com.valmevik.browser.activity

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui2.GlobalFlags
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.row
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.ScreenTesting.io
import com.valmevik.browser.testing.ScreenTesting.started
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The web history screen, opened from the user page's history row. */
@RunWith(RobolectricTestRunner::class)
class HistoryActivityTest {

    /** Thirty-five pages visited in turn, "Page 1" first. */
    @Before
    fun visits() {
        GlobalFlags.enabled = false
        io { for (i in 1..35) MiaLib.db().mia().webHistory().addHistory(WebHistory("Page $i", "https://p$i.example/")) }
    }

    private fun open(): HistoryActivity {
        // The user page, as the more menu opens it.
        val user = Robolectric.buildActivity(MineUserActivity::class.java).setup().get()
        // The click on user_night_tv is what starts HistoryActivity here, and started() takes that
        // intent.
        user.findViewById<View>(R.id.user_night_tv).performClick()
        val activity = Robolectric.buildActivity(HistoryActivity::class.java, started(user, HistoryActivity::class.java)).setup().get()
        // The adapter is null until the first page of history has loaded.
        waitUntil { activity.adapter != null }
        return activity
    }

    private fun list(activity: HistoryActivity) = activity.findViewById<RecyclerView>(R.id.history_list_rv)

    private fun title(activity: HistoryActivity, position: Int) =
        list(activity).row(position).findViewById<TextView>(R.id.url_title_tv).text.toString()

    private fun stored() = io { MiaLib.db().mia().webHistory().getHistory(0, 100) }.map { it.title }

    @Test
    fun newestFirstInPagesOfThirtyWithLoadMore() {
        val activity = open()
        // The first page holds 30 rows, newest first: positions 0 to 29 are Page 35 down to Page
        // 6.
        assertEquals(30, activity.adapter!!.itemCount)
        assertEquals("Page 35", title(activity, 0))
        assertEquals("Page 6", title(activity, 29))
        // Load-more adds the remaining five, Page 5 to Page 1, so Page 1 lands at position 34.
        activity.refresh_vc_layout.autoLoadMore()
        waitUntil { activity.adapter!!.itemCount == 35 }
        assertEquals("Page 1", title(activity, 34))
    }

    @Test
    fun aTappedRowOpensInAWindow() {
        val activity = open()
        // Row 1 is Page 34; WindowFragmentActivity.webHistory carries the tapped entry to the
        // window.
        list(activity).row(1).findViewById<View>(R.id.item_history_bg).performClick()
        val window = started(activity, WindowFragmentActivity::class.java).getParcelableExtra<Window>("key_extra_window")!!
        assertEquals("https://p34.example/", window.urlStart)
        assertEquals("Page 34", WindowFragmentActivity.webHistory!!.title)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun searchFiltersByTitleAndCancelShowsAllAgain() {
        val activity = open()
        // Outside edit mode, history_item_1 opens the search bar.
        activity.click(R.id.history_item_1)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.search_view).visibility)
        activity.findViewById<EditText>(R.id.history_search_et).setText("Page 3")
        // "Page 3" matches Page 3 and Page 30 to 35, six titles, shown newest first.
        waitUntil { activity.adapter!!.itemCount == 6 }
        assertEquals("Page 35", title(activity, 0))
        activity.click(R.id.cancel_tv)
        // Cancel brings back the first page of 30, and load-more still reaches 35.
        waitUntil { activity.adapter!!.itemCount == 30 }
        // Load-more shows in the list again after a search.
        activity.refresh_vc_layout.autoLoadMore()
        waitUntil { activity.adapter!!.itemCount == 35 }
    }

    @Test
    fun aSearchKeptWhileMoreLoadsTakesInTheNewMatches() {
        val activity = open()
        activity.click(R.id.history_item_1)
        activity.findViewById<EditText>(R.id.history_search_et).setText("Page 2")
        // Among the loaded Page 35 to Page 6, only Page 20 to 29 match, ten rows. Loading more
        // with the search kept adds Page 2 as the eleventh row, at position 10.
        waitUntil { activity.adapter!!.itemCount == 10 }
        activity.refresh_vc_layout.autoLoadMore()
        waitUntil { activity.adapter!!.itemCount == 11 }
        assertEquals("Page 2", title(activity, 10))
    }

    @Test
    fun editModeDeletesTheSelectedRowsOrAll() {
        val activity = open()
        activity.click(R.id.history_edit)
        // Rows 0 and 2 are Page 35 and Page 33.
        list(activity).row(0).findViewById<View>(R.id.item_history_bg).performClick()
        list(activity).row(2).findViewById<View>(R.id.item_history_bg).performClick()
        activity.click(R.id.history_delete_iv)
        // Done once the screen has left edit mode.
        waitUntil { activity.findViewById<View>(R.id.history_delete_iv).visibility == View.GONE }
        assertEquals(33, stored().size)
        // After the two deletes, 33 rows remain, and the newest are Page 34 then Page 32.
        assertEquals(listOf("Page 34", "Page 32"), stored().take(2))

        activity.click(R.id.history_edit)
        // In edit mode the same history_item_1 selects every row, so delete empties the table and
        // the no-history view shows.
        activity.click(R.id.history_item_1)
        activity.click(R.id.history_delete_iv)
        waitUntil { activity.findViewById<View>(R.id.ll_no_history).visibility == View.VISIBLE }
        assertEquals(emptyList<String>(), stored())
        assertEquals(0, activity.adapter!!.itemCount)
    }
}
