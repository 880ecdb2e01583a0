/*
 * Robolectric tests drive the downloads screen the way a user reaches it. They click the user
 * page's download row, grant storage through SplashDriver, and replay the started intent into a
 * new DownloadActivity. Before each test, four files are written under FileUtils.getDefaultPath():
 * two in download and two saved pages in offline. savedPageIndex is reset before each test, and
 * FileProvider's cache is emptied before and after. Helpers switch tabs by clicking the tab
 * labels, reach each page's RecyclerView inside the ViewPager2, and read row names and the newest
 * ToastDialog text. idle() advances the main looper so posted work lands before each assertion.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.dialog.ToastDialog
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import com.valmevik.lib.database.mia.entity.Window
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.time.Duration

/** The downloads screen, opened from the user page: downloaded files and saved pages, selection and delete. */
@RunWith(RobolectricTestRunner::class)
class DownloadActivityTest {
    /**
     * Read once per test instance, so the files written in makeFiles and the paths asserted later
     * share one folder.
     */
    private val root = FileUtils.getDefaultPath()

    @Before
    fun makeFiles() {
        // Each file's content is its own relative path. Each tab gets two rows, and browser_b.txt
        // is expected to be listed as b.txt.
        for (name in listOf("download/a.txt", "download/browser_b.txt", "offline/one.mht", "offline/two.mht")) {
            // mkdirs creates download and offline on first use, and writeText overwrites a file
            // left by an earlier test.
            File(root, name).apply { parentFile!!.mkdirs() }.writeText(name)
        }
        // savedPageIndex is reached through the class, so its value would otherwise carry over
        // from a previous test in the same process.
        DownloadActivity.savedPageIndex = 0
    }

    /** FileProvider keeps the folders of the first test that asked it in a static cache; each test has its own. */
    @Before
    @After
    fun forgetFileProviderRoots() =
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()

    /** Taps 下载 on the user page, grants storage and opens the screen that the user page starts. */
    private fun openFromUserPage(): DownloadActivity {
        val user = Robolectric.buildActivity(MineUserActivity::class.java).setup().get()
        user.findViewById<View>(R.id.user_download_tv).performClick()
        // The screen is only started once storage is granted, so the started intent is taken after
        // grantAll.
        SplashDriver.grantAll(user)
        val intent = SplashDriver.takeStarted(user)!!
        assertEquals(DownloadActivity::class.java.name, intent.component!!.className)
        // The same intent the user page sent is handed to DownloadActivity; idle() lets its
        // listing finish before the tabs are read.
        return Robolectric.buildActivity(DownloadActivity::class.java, intent).setup().get().also { idle() }
    }

    /**
     * Runs whatever the main looper has due within the next 100 ms of its clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** The list of page [page], showing it first. */
    private fun list(activity: DownloadActivity, page: Int): RecyclerView {
        // Page 0 is the downloaded-files tab; any other value selects the saved-pages tab.
        activity.findViewById<View>(if (page == 0) R.id.download_tv else R.id.download_off_tv).performClick()
        idle()
        // ViewPager2 keeps its pages in an inner RecyclerView at child 0, and a page's view holder
        // exists only once shown, hence the tab click first.
        val pages = activity.findViewById<ViewPager2>(R.id.view_page_rv).getChildAt(0) as RecyclerView
        return pages.findViewHolderForAdapterPosition(page)!!.itemView.findViewById(R.id.download_rv)
    }

    /**
     * Only attached rows are read, which is enough because each tab holds two rows.
     */
    private fun names(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.download_file_name_tv).text.toString() }

    /**
     * last() takes the most recently added ToastDialog, so an older toast still attached cannot be
     * read by mistake.
     */
    private fun toast(activity: DownloadActivity) = activity.supportFragmentManager.fragments
        .filterIsInstance<ToastDialog>().last().requireView().findViewById<TextView>(R.id.toast_text).text.toString()

    @Test
    fun listsFilesAndSavedPagesAndDeletesTheSelectedFile() {
        val activity = openFromUserPage()
        // Saved pages are expected with two.mht above one.mht.
        assertEquals(listOf("one.mht", "two.mht").reversed(), names(list(activity, 1)))
        val files = list(activity, 0)
        // Row 1 is a.txt, the file selected and deleted next.
        assertEquals(listOf("b.txt", "a.txt"), names(files))
        // A long click enters selection mode with that row selected.
        files.getChildAt(1).performLongClick()
        idle()
        activity.findViewById<View>(R.id.download_delete).performClick()
        idle()
        // Only the selected file is removed from disk; browser_b.txt stays.
        assertFalse(File(root, "download/a.txt").exists())
        assertTrue(File(root, "download/browser_b.txt").exists())
        assertEquals("删除成功", toast(activity))
        assertEquals(listOf("b.txt"), names(list(activity, 0)))
        // the selection is over: back leaves the screen
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * Selection is made on the files tab, and delete is pressed while the saved-pages tab is
     * showing.
     */
    @Test
    fun deleteOnTheOtherTabRemovesTheRowsSelectedBeforeSwitching() {
        val activity = openFromUserPage()
        list(activity, 0).getChildAt(1).performLongClick()
        idle()
        list(activity, 1)
        activity.findViewById<View>(R.id.download_delete).performClick()
        idle()
        // Delete acts on the rows chosen before the switch, and the saved pages stay on disk.
        assertFalse(File(root, "download/a.txt").exists())
        assertTrue(File(root, "offline/one.mht").exists())
        assertTrue(File(root, "offline/two.mht").exists())
    }

    @Test
    fun tapOpensTheFileOrTheSavedPageInAWindow() {
        val activity = openFromUserPage()
        // A plain tap on row 1 (a.txt) opens the file through ACTION_VIEW, not selection.
        list(activity, 0).getChildAt(1).performClick()
        val view = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, view.action)
        // The URI carries the app's FileProvider authority, which depends on the cache having been
        // cleared in forgetFileProviderRoots.
        assertTrue(view.data.toString().startsWith("content://com.valmevik.browser.fileprovider/"))
        assertTrue(view.data.toString().endsWith("/download/a.txt"))

        list(activity, 1).getChildAt(0).performClick()
        val window = shadowOf(activity).nextStartedActivity
        assertEquals(WindowFragmentActivity::class.java.name, window.component!!.className)
        @Suppress("DEPRECATION")
        val link = window.getParcelableExtra<Window>("key_extra_window")!!.urlStart
        assertEquals("file://" + File(root, "offline/two.mht").absolutePath, link)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun backLeavesSelectionFirstAndDeleteWithoutSelectionOnlyHints() {
        val activity = openFromUserPage()
        // With nothing selected, delete shows only the hint toast and the file stays.
        activity.findViewById<View>(R.id.download_delete).performClick()
        idle()
        assertEquals("长按选择要删除的文件", toast(activity))
        assertTrue(File(root, "download/a.txt").exists())

        val files = list(activity, 0)
        files.getChildAt(0).performLongClick()
        idle()
        assertTrue(files.getChildAt(0).findViewById<View>(R.id.download_bg).isSelected)
        activity.onBackPressed()
        idle()
        // The first back clears the selection and keeps the screen open.
        assertFalse(activity.isFinishing)
        assertFalse(files.getChildAt(0).findViewById<View>(R.id.download_bg).isSelected)

        // deselecting the last selected row ends the selection too
        files.getChildAt(0).performLongClick()
        idle()
        // A tap on the only selected row deselects it, which ends selection, so the next back
        // finishes.
        files.getChildAt(0).performClick()
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }
}
