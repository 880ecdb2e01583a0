/*
 * Tests cover the home page's capsule area on MiaSearchEntranceActivity, with data seeded the way
 * the app would supply it. Quick links go into BrowserDataStore.Local, greetings come from the
 * backend into homeAnimaList, and config values are copied into the user preferences before
 * startHome. tile() lays out the grid by hand so view holders exist for the taps. Page URLs are
 * built from the mia.host system property, which therefore has to end with a slash.
 */
package com.valmevik.browser.activity

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui2.homeAnimaList
import app.data.BrowserDataStore
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The capsule: the quick-link grid, the mascot's greetings and links, and the "add me" entry. */
@RunWith(RobolectricTestRunner::class)
class HomePageCapsuleTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { MiaTestBackend.ensureStarted() }
    }

    private val page = System.getProperty("mia.host") + "static/page.html"

    private fun MiaSearchEntranceActivity.tile(position: Int): RecyclerView.ViewHolder {
        val grid = findViewById<RecyclerView>(R.id.content_rv)
        // Views get no real layout here, so the grid is measured and laid out at 1000 by 1000 to
        // create a holder for every tile.
        grid.measure(0, 0)
        grid.layout(0, 0, 1000, 1000)
        return grid.findViewHolderForAdapterPosition(position)!!
    }

    @Test
    fun quickTilesOpenTheirLinkBookmarksHistoryAndTheEditorAndTheBadgeDeletes() {
        // Type 1 is a link to the page. Types 101 and 102 carry no URL and open bookmarks and
        // history instead.
        for ((type, title) in listOf(1 to "Mia", 101 to "书签", 102 to "历史")) {
            BrowserDataStore.Local.addQuickLink(NavigationCategory.Item(type, type, title, "", if (type == 1) page else "", "", ""))
        }
        val home = startHome()
        // Positions 1 and 2 are the bookmark and history tiles; position 3, after the three links,
        // is the editor tile.
        for ((position, screen) in listOf(1 to BookmarkTwoActivity::class, 2 to HistoryActivity::class, 3 to QuickEditActivity::class)) {
            home.tile(position).itemView.performClick()
            assertEquals(screen.java.name, home.nextStarted())
        }
        home.tile(0).itemView.performClick()
        assertEquals(page, home.openedWindow().urlStart)

        // A long click shows the delete badge, and tapping it removes the type-1 link and leaves
        // 101 and 102.
        home.tile(0).itemView.performLongClick()
        val badge = home.tile(0).itemView.findViewById<View>(R.id.add_url)
        assertEquals(View.VISIBLE, badge.visibility)
        badge.performClick()
        assertEquals(listOf(101, 102), BrowserDataStore.Local.getQuickLinks().map { it.type })
        // Three tiles remain: the two links plus the editor tile.
        assertEquals(3, home.findViewById<RecyclerView>(R.id.content_rv).adapter!!.itemCount)
        // The tile that showed the deleted link's letter now shows the bookmarks icon.
        val first = home.tile(0).itemView
        assertEquals(View.VISIBLE, first.findViewById<View>(R.id.icon_url).visibility)
        assertEquals(View.GONE, first.findViewById<View>(R.id.icon_url_name).visibility)
    }

    @Test
    fun tappingTheMascotShowsTheNextGreetingWhoseLinkOpens() {
        // As the splash does, the greetings come from the server.
        homeAnimaList.clear()
        homeAnimaList.addAll(runBlocking { MiaLib.http().mia().homeAnima() }!!.animation)
        // Starting from type 2, the first tap shows a greeting with a link, the second another
        // greeting, and the stored type is then 1.
        MiaLib.preference().user().setMiaToastType(2)
        val home = startHome()
        val greeting = home.findViewById<TextView>(R.id.mia_toast_tv)
        home.click(R.id.mia)
        assertEquals("又见面啦\n看看今天的新鲜事", greeting.text.toString())
        assertEquals(View.VISIBLE, greeting.visibility)
        home.click(R.id.mia_toast_tv)
        val started = shadowOf(home).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, started.component!!.className)
        // The greeting's link is the page URL with ?news, passed to InternalBrowserActivity in the
        // url extra.
        assertEquals("$page?news", started.getStringExtra("url"))
        home.click(R.id.mia)
        assertEquals("HI早上好！", greeting.text.toString())
        assertEquals(1, MiaLib.preference().user().miaToastType)
    }

    @Test
    fun addMeOpensTheContactLinkOnlyWhenTheConfigAllows() {
        // As the splash does, the contact link and the switch come from the server's config.
        val config = runBlocking { MiaLib.http().mia().config() }!!
        val user = MiaLib.preference().user()
        user.setContactUsQQ(config.config.contact_us_qq)
        // homeAddMe = 1 makes the entry visible.
        user.homeAddMe = 1
        val home = startHome()
        assertEquals(View.VISIBLE, home.findViewById<View>(R.id.home_add_me).visibility)
        home.click(R.id.home_add_me)
        // While verfly is unset, a visible entry still starts nothing.
        assertNull(shadowOf(home).nextStartedActivity)
        user.setVerfly(config.is_verfly)
        home.click(R.id.home_add_me)
        // Once verfly comes from the config, a tap starts an intent whose data is the contact
        // link.
        assertEquals(config.config.contact_us_qq, shadowOf(home).nextStartedActivity.data.toString())
    }
}
