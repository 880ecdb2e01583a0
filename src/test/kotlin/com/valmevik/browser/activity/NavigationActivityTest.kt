/*
 * Opens NavigationActivity with the intent the home page's navigation button starts, and checks
 * its pager of categories from the backend. The first open fetches categories into
 * BrowserDataStore, so each test opens once, waits for two stored categories, then opens again to
 * read them. tile moves the pager to a category and goes through two nested RecyclerViews to reach
 * one tile. A tapped tile starts a WindowFragmentActivity and records a row in the navigation
 * history, and a later open shows that row in a leading recent tab.
 */
package com.valmevik.browser.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.NavPageAdapter
import app.browser.ui3.CategoryHolder
import app.data.BrowserDataStore
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.row
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.testing.ScreenTesting.io
import com.valmevik.browser.testing.ScreenTesting.openFromHome
import com.valmevik.browser.testing.ScreenTesting.started
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.Window
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The navigation screen, opened from the home page's navigation button, with the backend stand-in's categories. */
@RunWith(RobolectricTestRunner::class)
class NavigationActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    private val base = System.getProperty("mia.host")!!

    private fun open(): NavigationActivity {
        // openFromHome supplies the intent the navigation button started, so the screen gets what
        // the home page passes.
        val activity = Robolectric.buildActivity(NavigationActivity::class.java, openFromHome(R.id.navigation, NavigationActivity::class.java)).setup().get()
        // Returns only once pagerReady is true, so callers can read the pager's adapter at once.
        waitUntil { activity.pagerReady }
        return activity
    }

    private fun titles(activity: NavigationActivity) = (activity.pager.adapter as NavPageAdapter).categories.map { it.title }

    /** The tile at [position] on the page of category [page]. */
    private fun tile(activity: NavigationActivity, page: Int, position: Int): View {
        // The pager's first child is the RecyclerView that holds its pages.
        val pages = activity.pager.getChildAt(0) as RecyclerView
        // Smooth scrolling is off, so the page is bound at once.
        activity.pager.setCurrentItem(page, false)
        // Each page's holder is a CategoryHolder, whose own recyclerView holds the tiles.
        val holder = pages.row(page).let { pages.getChildViewHolder(it) as CategoryHolder }
        return holder.recyclerView.row(position)
    }

    @Test
    fun theServersCategoriesAreKeptAndShowAsTabsOfTiles() {
        // The first visit has nothing cached and nothing recent: it fetches the categories into the store.
        open()
        waitUntil { BrowserDataStore.getNavigationData().size == 2 }
        val activity = open()
        assertEquals(listOf("热门", "工具"), titles(activity))
        assertEquals(2, activity.tab.tabCount)
        val first = tile(activity, 0, 0)
        // The first tile shows its title in nav_content_item_title1, but the second uses
        // nav_content_item_title.
        assertEquals("Mia 首页", first.findViewById<TextView>(R.id.nav_content_item_title1).text.toString())
        assertEquals("Mia 帮助", tile(activity, 0, 1).findViewById<TextView>(R.id.nav_content_item_title).text.toString())
        assertEquals("Mia 工具", tile(activity, 1, 0).findViewById<TextView>(R.id.nav_content_item_title1).text.toString())
    }

    @Test
    fun aTappedTileOpensInAWindowAndShowsOnceInTheRecentTab() {
        open()
        waitUntil { BrowserDataStore.getNavigationData().size == 2 }
        var activity = open()
        tile(activity, 0, 1).findViewById<View>(R.id.nav_content_frame).performClick()
        // The help tile's link is the backend page with ?help.
        assertEquals(base + "static/page.html?help", started(activity, WindowFragmentActivity::class.java).getParcelableExtra<Window>("key_extra_window")!!.urlStart)
        // The visit is written to the navigation table after the tap, so the test waits for it.
        waitUntil { io { MiaLib.db().mia().navigation().getHistory(0) }.size == 1 }

        activity = open()
        // Once history exists, a recent tab is put before the two server categories.
        assertEquals(listOf("最近浏览", "热门", "工具"), titles(activity))
        // With a recent tab the first server category shows first.
        assertEquals(1, activity.pager.currentItem)
        // A recent tile opened again moves to a new entry rather than showing twice.
        val recorded = io { MiaLib.db().mia().navigation().getHistory(0) }.single().id
        // Page 0 is now the recent tab, and its first tile is the help page visited above, reached
        // through nav_content_frame1.
        tile(activity, 0, 0).findViewById<View>(R.id.nav_content_frame1).performClick()
        assertEquals(base + "static/page.html?help", started(activity, WindowFragmentActivity::class.java).getParcelableExtra<Window>("key_extra_window")!!.urlStart)
        // The old row's id is gone while its name remains, so the visit was written again as a new
        // row rather than added a second time.
        waitUntil { io { MiaLib.db().mia().navigation().getHistory(0) }.none { it.id == recorded } }
        assertEquals(listOf("Mia 帮助"), io { MiaLib.db().mia().navigation().getHistory(0) }.map { it.name })
    }
}
