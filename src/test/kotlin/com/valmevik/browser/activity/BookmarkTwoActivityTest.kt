/*
 * Tests BookmarkTwoActivity over BrowserDataStore, opened through the user page exactly as that
 * page starts it. Before each test the static `editMode`, `pageMode` and `currentFolder` are
 * reset. Then two folders (third constructor argument 1) and three top-level bookmarks are added,
 * along with one bookmark placed inside the folder 学习 by naming it as its parent. The sort, backup
 * and new-folder actions, and the long-press actions, live in popup windows, which `popupClick`
 * reaches through the application's latest popup. The tests cover ordering, folder navigation,
 * quick links, renaming, deleting with and without a prompt, moving, searching, folder creation,
 * and backup and import against the shared test backend.
 */
package com.valmevik.browser.activity

import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.data.BrowserDataStore
import app.dialog.NewBookFileDialog
import app.dialog.OpenIeToastDialog
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.loginBySms
import com.valmevik.browser.testing.AccountTesting.row
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.testing.ScreenTesting.crashesDuring
import com.valmevik.browser.testing.ScreenTesting.started
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.Window
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The bookmark manager, opened from the user page's bookmarks row, over the browser data store. */
@RunWith(RobolectricTestRunner::class)
class BookmarkTwoActivityTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            MiaTestBackend.ensureStarted()
        }
    }

    private val store = BrowserDataStore

    /** Two folders (one holding a bookmark) and three bookmarks, added in this order. */
    @Before
    fun bookmarks() {
        // These are static, so they are reset or a previous test's mode and folder would carry
        // over.
        BookmarkTwoActivity.editMode = false
        BookmarkTwoActivity.pageMode = 1
        BookmarkTwoActivity.currentFolder = ""
        // Third argument 1 makes a folder; `getBookmarksByType(1)` later returns exactly these.
        store.addBookmark(BookMarkBean("工作", "", 1), null)
        store.addBookmark(BookMarkBean("学习", "", 1), null)
        // The second argument is the parent folder's title; null places the entry at the top
        // level.
        store.addBookmark(BookMarkBean("Kotlin", "https://kotlinlang.org/"), "学习")
        store.addBookmark(BookMarkBean("北京", "https://beijing.example/"), null)
        store.addBookmark(BookMarkBean("Apple", "https://apple.example/"), null)
        store.addBookmark(BookMarkBean("天气", "https://weather.example/"), null)
    }

    private fun open(): BookmarkTwoActivity {
        // The user page, as the more menu opens it.
        val user = Robolectric.buildActivity(MineUserActivity::class.java).setup().get()
        user.findViewById<View>(R.id.user_invisible_tv).performClick()
        // The intent comes from what the user page started, so the screen opens with that page's
        // extras.
        return Robolectric.buildActivity(BookmarkTwoActivity::class.java, started(user, BookmarkTwoActivity::class.java)).setup().get()
    }

    private fun list(activity: BookmarkTwoActivity) = activity.findViewById<RecyclerView>(R.id.bookmark_list_rv)

    private fun row(activity: BookmarkTwoActivity, title: String): View {
        val list = list(activity)
        // The position is looked up by title in the adapter's `filterList`, so it follows the
        // current order and filter.
        val position = activity.adapter!!.filterList.indexOfFirst { it.title == title }
        return list.row(position)
    }

    private fun shown(activity: BookmarkTwoActivity): List<String?> {
        idle()
        return (0 until list(activity).adapter!!.itemCount).map {
            list(activity).row(it).findViewById<TextView>(R.id.bookmark_text_tv).text.toString()
        }
    }

    /** Taps the row [id] of the popup showing, a frame after it opened (its rows read their holder's position then). */
    private fun popupClick(id: Int) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        shadowOf(RuntimeEnvironment.getApplication()).latestPopupWindow.contentView.findViewById<View>(id).performClick()
        // Runs what the click posted before the test reads the result.
        idle()
    }

    private fun sort(activity: BookmarkTwoActivity, id: Int) {
        // The icon with this id opens the more menu, which holds the order choices.
        activity.click(R.id.bookmark_delete_iv)
        popupClick(R.id.order_layout_opt)
        popupClick(id)
    }

    @Test
    fun foldersComeFirstInTheSavedOrder() {
        val activity = open()
        // Folders always come first. Within each group the order is newest first: 学习 was added
        // after 工作, and 天气 after the other two bookmarks.
        assertEquals(listOf("学习", "工作", "天气", "Apple", "北京"), shown(activity))
        sort(activity, R.id.old_order_layout)
        // Oldest first, applied to folders and bookmarks separately.
        assertEquals(listOf("工作", "学习", "北京", "Apple", "天气"), shown(activity))
        sort(activity, R.id.name_order_layout)
        // 工作 comes before 学习 even though 学 has the lower code point (U+5B66 against U+5DE5), so
        // the name order is not a plain character comparison.
        assertEquals(listOf("工作", "学习", "Apple", "北京", "天气"), shown(activity))
        // The order is kept for the next visit.
        assertEquals(listOf("工作", "学习", "Apple", "北京", "天气"), shown(open()))
        // Name order is stored as `orderTypeBookmark` 2; switching back to newest first must
        // persist as well.
        sort(open().also { assertEquals(2, MiaLib.preference().user().orderTypeBookmark) }, R.id.new_order_layout)
        assertEquals(listOf("学习", "工作", "天气", "Apple", "北京"), shown(open()))
    }

    @Test
    fun byNameIgnoresCaseAlsoWhileTheListScrolls() {
        store.addBookmark(BookMarkBean("airbnb", "https://airbnb.example/"), null)
        val activity = open()
        // A finger moves the list and stays down.
        list(activity).row(0)
        list(activity).onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 500f, 500f, 0))
        list(activity).onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, 500f, 300f, 0))
        sort(activity, R.id.name_order_layout)
        // Name order ignores case, so the lower-case title comes before the capitalised one, even
        // while the list is being dragged.
        assertEquals(listOf("工作", "学习", "airbnb", "Apple", "北京", "天气"), shown(activity))
    }

    @Test
    fun aTappedBookmarkOpensInAWindowAndATappedFolderOpens() {
        var activity = open()
        row(activity, "学习").performClick()
        // Tapping a folder lists its contents and puts the folder's name in the title.
        assertEquals(listOf("Kotlin"), shown(activity))
        assertEquals("学习", activity.findViewById<TextView>(R.id.act_title).text.toString())
        activity.click(R.id.back_bookmark_iv)
        // Back returns to the five top-level rows.
        assertEquals(5, shown(activity).size)

        row(activity, "Apple").performClick()
        assertEquals("https://apple.example/", started(activity, WindowFragmentActivity::class.java).getParcelableExtra<Window>("key_extra_window")!!.urlStart)
        assertEquals(true, activity.isFinishing)
    }

    @Test
    fun longPressAddsToQuickLinksRenamesAndDeletes() {
        val activity = open()
        row(activity, "Apple").performLongClick()
        popupClick(R.id.ll_add_home)
        assertEquals(listOf("https://apple.example/"), store.getQuickLinks().map { it.link })

        row(activity, "北京").performLongClick()
        popupClick(R.id.ll_edit)
        val rename = activity.shown<NewBookFileDialog>()
        rename.requireView().findViewById<EditText>(R.id.book_file_name_et).setText("Beijing")
        rename.click(R.id.ok_tv)
        // `getBookmarksByType(0)` lists newest first, so 北京, the first bookmark added, is last.
        assertEquals("Beijing", store.getBookmarksByType(0).last().title)

        row(activity, "天气").performLongClick()
        popupClick(R.id.ll_delete)
        // Deleting 天气 leaves the folders and the two remaining bookmarks.
        assertEquals(listOf("学习", "工作", "Apple", "Beijing"), shown(activity))
        assertEquals(listOf("Apple", "Beijing"), store.getBookmarksByType(0).map { it.title })

        // Seven quick links at most.
        for (i in 2..7) store.addQuickLink(store.getQuickLinks()[0])
        row(activity, "Beijing").performLongClick()
        popupClick(R.id.ll_add_home)
        // An eighth quick link is refused with a toast, and the count stays at seven.
        assertEquals("最多只能添加7个哦~", ShadowToast.getTextOfLatestToast())
        assertEquals(7, store.getQuickLinks().size)
    }

    @Test
    fun editModeDeletesTheSelectionAskingFirstWhenFoldersAreAmongIt() {
        val activity = open()
        activity.click(R.id.bookmark_edit_iv)
        row(activity, "Apple").performClick()
        // A selection without folders is deleted at once, with no prompt.
        activity.click(R.id.bookmark_delete_icon)
        assertEquals(listOf("天气", "北京"), store.getBookmarksByType(0).map { it.title })

        activity.click(R.id.bookmark_edit_iv)
        row(activity, "工作").performClick()
        row(activity, "天气").performClick()
        activity.click(R.id.bookmark_delete_icon)
        // A selection that includes a folder asks first; cancelling keeps all four top-level
        // entries (two folders and two bookmarks; Kotlin sits inside a folder).
        activity.shown<OpenIeToastDialog>().click(R.id.cancel_tv)
        assertEquals(4, store.getBookmarks().size)

        activity.click(R.id.bookmark_edit_iv)
        activity.click(R.id.bookmark_all_check)
        activity.click(R.id.bookmark_delete_icon)
        // Confirming deletes every selected entry and shows the empty view.
        activity.shown<OpenIeToastDialog>().click(R.id.open_ie_tv)
        assertEquals(0, store.getBookmarks().size)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.ll_no_bookmark).visibility)
    }

    @Test
    fun editModeMovesBookmarksIntoAFolder() {
        val activity = open()
        activity.click(R.id.bookmark_edit_iv)
        row(activity, "Apple").performClick()
        row(activity, "北京").performClick()
        activity.click(R.id.bookmark_move_iv)
        // The picker lists the folders only.
        assertEquals(listOf("学习", "工作"), shown(activity))
        row(activity, "工作").performClick()
        // Inside 工作, the moved bookmarks are listed 北京 first.
        assertEquals(listOf("北京", "Apple"), store.getBookmarksByType(1).single { it.title == "工作" }.list.map { it.title })
        // Only 天气 stays at the top level, beside the folders.
        assertEquals(listOf("学习", "工作", "天气"), shown(activity))

        // A folder cannot be moved.
        activity.click(R.id.bookmark_edit_iv)
        row(activity, "学习").performClick()
        activity.click(R.id.bookmark_move_iv)
        // Selecting a folder and tapping move only shows a toast.
        assertEquals("只能移动书签，文件不能移动哦~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun searchFindsTitlesAlsoInsideFolders() {
        val activity = open()
        activity.click(R.id.bookmark_search_iv)
        activity.findViewById<EditText>(R.id.bookmark_search_et).setText("t")
        // Only Kotlin, inside 学习, contains "t", so the search reaches into folders.
        assertEquals(listOf("Kotlin"), shown(activity))
        activity.findViewById<EditText>(R.id.bookmark_search_et).setText("工")
        assertEquals(listOf("工作"), shown(activity))
        activity.click(R.id.cancel_tv)
        assertEquals(5, shown(activity).size)
    }

    @Test
    fun aNewFolderNeedsAName() {
        val activity = open()
        activity.click(R.id.bookmark_delete_iv)
        popupClick(R.id.book_new_file)
        val dialog = activity.shown<NewBookFileDialog>()
        dialog.click(R.id.ok_tv)
        // Confirming with an empty name shows a toast and creates nothing.
        assertEquals(listOf("请输入名称哦~"), activity.toasts())
        dialog.requireView().findViewById<EditText>(R.id.book_file_name_et).setText("娱乐")
        dialog.click(R.id.ok_tv)
        // The new folder is listed first, as the newest.
        assertEquals(listOf("娱乐", "学习", "工作"), store.getBookmarksByType(1).map { it.title })
        assertEquals("娱乐", shown(activity)[0])
    }

    @Test
    fun backupAndImportNeedALoginAndAnImportABackup() {
        val activity = open()
        activity.click(R.id.bookmark_delete_iv)
        popupClick(R.id.back_bookmark_opt)
        activity.click(R.id.bookmark_delete_iv)
        popupClick(R.id.bookmark_opt)
        // Without a login, backup and import each show the same toast.
        assertEquals(listOf("请先登录哦~", "请先登录哦~"), activity.toasts())

        loginBySms("13900000022")
        activity.click(R.id.bookmark_delete_iv)
        popupClick(R.id.bookmark_opt)
        waitUntil { "云端还没有书签哦~" in activity.toasts() }
        // With nothing on the server, the import shows a toast and leaves the five top-level
        // entries as they were.
        assertEquals(5, store.getBookmarks().size)
    }

    @Test
    fun aRefusedBackupFromThePromptShowsNoSuccessAndDoesNotCrash() {
        loginBySms("13900000233")
        val activity = open()
        val prompt = activity.findViewById<View>(R.id.back_book_toast)
        // The prompt appears because there are bookmarks here and none on the server.
        waitUntil { prompt.visibility == View.VISIBLE }
        // The session has expired, so the server refuses the upload.
        MiaLib.preference().http().token = "expired"
        val crashes = crashesDuring {
            prompt.performClick()
            // Waits until the screen's coroutine job has no children left, that is, until the
            // launched upload has ended.
            waitUntil { activity.coroutineContext[Job]!!.children.none() }
        }
        assertEquals(emptyList<Throwable>(), crashes)
        assertEquals(emptyList<String>(), activity.toasts())
        // After a refused upload, no toast is shown and the prompt stays visible.
        assertEquals(View.VISIBLE, prompt.visibility)
    }

    @Test
    fun theBackupPromptBacksUpAndTheBackupImportsBack() {
        loginBySms("13900000021")
        val activity = open()
        // With bookmarks here and none on the server, the screen offers a backup.
        val prompt = activity.findViewById<View>(R.id.back_book_toast)
        waitUntil { prompt.visibility == View.VISIBLE }
        prompt.performClick()
        // A successful upload hides the prompt, and the server then holds one entry.
        waitUntil { prompt.visibility == View.GONE }
        assertEquals(1, runBlocking { MiaLib.http().mia().bookmarkQuery() }!!.size)

        // Locally the folder 学习 is gone and another bookmark came; the import merges the backup in.
        store.removeBookmark(BookMarkBean("学习", "", 1), null)
        store.addBookmark(BookMarkBean("Local", "https://local.example/"), null)
        activity.click(R.id.bookmark_delete_iv)
        popupClick(R.id.bookmark_opt)
        // The import brings 学习 back with Kotlin inside it, and keeps Local beside the three
        // original bookmarks.
        waitUntil { store.getBookmarksByType(1).size == 2 }
        assertEquals(listOf("Kotlin"), store.getBookmarksByType(1).single { it.title == "学习" }.list.map { it.title })
        assertEquals(setOf("Local", "天气", "Apple", "北京"), store.getBookmarksByType(0).map { it.title }.toSet())
        // Six rows: two folders and four bookmarks.
        waitUntil { shown(activity).size == 6 }

        // The more menu backs up as well.
        activity.click(R.id.bookmark_delete_iv)
        popupClick(R.id.back_bookmark_opt)
        // A backup from the more menu brings the server's entries to two.
        waitUntil { runBlocking { MiaLib.http().mia().bookmarkQuery() }!!.size == 2 }
    }
}
