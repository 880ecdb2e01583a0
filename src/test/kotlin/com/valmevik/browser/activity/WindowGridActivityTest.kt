/*
 * Checks the windows grid against windows written straight into the database. The grid must list
 * them, load each icon and cover from the test backend, reopen a tapped window, close one window
 * or all, and restart the home page once none are left. Each test seeds windows with windows(),
 * opens the grid the way the home page's window button does, and polls with waitUntil, since
 * loading and deleting finish after the click. Database reads and writes go through io.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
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
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The window grid, opened from the home page's window button, over the stored windows. */
@RunWith(RobolectricTestRunner::class)
class WindowGridActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    /**
     * Base URL of the test backend, from a system property; without it the !! throws. Paths are
     * appended with no separator, so the value must end with a slash.
     */
    private val base = System.getProperty("mia.host")!!

    /**
     * Stores two windows whose cover and icon both point at one backend image, and returns them in
     * insertion order.
     */
    private fun windows(): List<Window> {
        val list = listOf(
            Window(cover = base + "static/blue.png", icon = base + "static/blue.png", title = "Blue", urlStart = "https://blue.example/"),
            Window(cover = base + "static/blue.png", icon = base + "static/blue.png", title = "Green", urlStart = "https://green.example/")
        )
        io { MiaLib.db().mia().window().addWindow(*list.toTypedArray()) }
        return list
    }

    /** Taps the home page's window button and opens the screen it starts. */
    private fun openGrid() =
        Robolectric.buildActivity(WindowGridActivity::class.java, openFromHome(R.id.window, WindowGridActivity::class.java)).setup().get()

    private fun grid(activity: WindowGridActivity) = activity.findViewById<RecyclerView>(R.id.grid)

    @Test
    fun showsTheStoredWindowsAndReopensATappedOne() {
        windows()
        val activity = openGrid()
        val first = grid(activity).row(0)
        waitUntil { grid(activity).adapter!!.itemCount == 2 }
        // Titles are compared as a set because the adapter's order need not match insertion order;
        // later checks use the adapter's own index 0.
        assertEquals(setOf("Blue", "Green"), activity.mAdapter.windows.map { it.title }.toSet())
        val title = first.findViewById<TextView>(R.id.title)
        assertEquals(activity.mAdapter.windows[0].title, title.text.toString())
        // Waits for the title's left drawable (index 0 of compoundDrawables) to be set once the
        // icon image loads.
        waitUntil { title.compoundDrawables[0] != null }
        // The cover replaces its placeholder once loaded.
        val cover = first.findViewById<ImageView>(R.id.cover)
        // ic_nav_def1 is the placeholder; the wait ends when the cover's drawable comes from
        // anything else.
        waitUntil { shadowOf(cover.drawable).createdFromResId != R.drawable.ic_nav_def1 }
        first.findViewById<View>(R.id.cover).performClick()
        val opened = started(activity, WindowFragmentActivity::class.java)
        // The tapped row's window reaches the window activity as the key_extra_window parcelable
        // and must equal the adapter's entry.
        assertEquals(activity.mAdapter.windows[0], opened.getParcelableExtra<Window>("key_extra_window"))
    }

    @Test
    fun aRowBoundAgainToAWindowWithoutCoverShowsAndClosesThatWindow() {
        windows()
        // A third window with empty cover and icon.
        io { MiaLib.db().mia().window().addWindow(Window(cover = "", icon = "", title = "Bare", urlStart = "https://bare.example/")) }
        val activity = openGrid()
        val list = grid(activity)
        waitUntil { list.adapter?.itemCount == 3 }
        // Picks a row that shows images, so rebinding it shows whether the old images are cleared
        // or left behind.
        val covered = activity.mAdapter.windows.indexOfFirst { it.cover.isNotEmpty() }
        val row = list.row(covered)
        waitUntil { row.findViewById<TextView>(R.id.title).compoundDrawables[0] != null }
        // The row is recycled for the window without a cover.
        list.adapter!!.bindViewHolder(list.getChildViewHolder(row), activity.mAdapter.windows.indexOfFirst { it.cover.isEmpty() })
        // After rebinding, neither the old cover nor the old icon remains on the recycled views.
        assertNull(row.findViewById<ImageView>(R.id.cover).drawable)
        assertNull(row.findViewById<TextView>(R.id.title).compoundDrawables[0])
        // Closing the rebound row removes the bare window, leaving the two seeded ones.
        row.findViewById<View>(R.id.close).performClick()
        waitUntil { io { MiaLib.db().mia().window().allWindow }.size == 2 }
        assertEquals(listOf("Blue", "Green"), io { MiaLib.db().mia().window().allWindow }.map { it.title }.sorted())
    }

    @Test
    fun closeRemovesAWindowFromGridAndDatabaseAndTheLastOneRestartsHome() {
        windows()
        val activity = openGrid()
        val list = grid(activity)
        // Row 1 is fetched first so that both rows exist before row 0 is closed.
        list.row(1)
        // The window at adapter index 1 must survive closing row 0.
        val kept = activity.mAdapter.windows[1]
        list.row(0).findViewById<View>(R.id.close).performClick()
        waitUntil { io { MiaLib.db().mia().window().allWindow } == listOf(kept) }
        assertEquals(listOf(kept), activity.mAdapter.windows)
        assertEquals(1, list.adapter!!.itemCount)
        // One window is left, so home is not restarted yet.
        assertNull(shadowOf(activity).nextStartedActivity)

        list.row(0).findViewById<View>(R.id.close).performClick()
        waitUntil { io { MiaLib.db().mia().window().allWindow }.isEmpty() }
        // Closing the last window starts home; the start is polled because it follows the delete.
        waitUntil { shadowOf(activity).peekNextStartedActivity() != null }
        assertRestartsHome(started(activity, MiaSearchEntranceActivity::class.java))
    }

    @Test
    fun addOpensHomeAndDeleteAllEmptiesTheGridAndRestartsHome() {
        windows()
        val activity = openGrid()
        grid(activity).row(1)
        // The add button starts the home page.
        activity.findViewById<View>(R.id.add).performClick()
        started(activity, MiaSearchEntranceActivity::class.java)

        // Delete-all must empty both the adapter and the database, then restart home.
        activity.findViewById<View>(R.id.del).performClick()
        waitUntil { activity.mAdapter.windows.isEmpty() && shadowOf(activity).peekNextStartedActivity() != null }
        assertEquals(emptyList<Window>(), io { MiaLib.db().mia().window().allWindow })
        assertEquals(0, grid(activity).adapter!!.itemCount)
        assertRestartsHome(started(activity, MiaSearchEntranceActivity::class.java))
        // After the main looper drains, no second home start follows.
        shadowOf(activity.mainLooper).idle()
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    /**
     * A home restart carries type 100 and exactly NEW_TASK | CLEAR_TASK, so home becomes the
     * task's only screen; any extra flag fails the check.
     */
    private fun assertRestartsHome(intent: Intent) {
        assertEquals(100, intent.getIntExtra("type", 0))
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK, intent.flags)
    }
}
