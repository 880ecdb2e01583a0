/*
 * Runs the reader end to end inside one Robolectric activity. Text files are written to external
 * storage and added to the shelf through the scanner list or the file picker; they are then
 * opened, paged, indexed, skipped and reopened, and the shelf is edited. Every step goes through
 * real views and touch events. The shown screen is the nav host's primary fragment, so helpers
 * look views up afresh after each navigation. Results arrive asynchronously, so waitUntil polls
 * while advancing the main looper. After each test the database singletons are reset, so the next
 * test starts with an empty shelf.
 */
package com.valmevik.browser.reader

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.MotionEvent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.chapter.BookRepository
import app.chapter.ChapterRepository
import app.databinding.ItemBookBinding
import com.valmevik.browser.R
import com.valmevik.browser.reader.bookList.BookListFragment
import com.valmevik.browser.reader.chapterList.ChapterListFragment
import com.valmevik.browser.reader.chapterList.view.IndexRecyclerView
import com.valmevik.browser.reader.data.AppDataBase
import com.valmevik.browser.reader.reader.ReaderFragment
import com.valmevik.browser.reader.reader.ReaderView
import com.valmevik.browser.reader.scan.ScannerFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.nio.charset.Charset
import java.time.Duration

/**
 * The reader as a user drives it from ReaderMainActivity: the scanner adds text files to the
 * shelf, the chapter list indexes them, the reader pages, jumps and keeps its place.
 */
@RunWith(RobolectricTestRunner::class)
class ReaderFlowTest {
    /**
     * Books are plain files here; the scanner finds them, and the picker receives them as file
     * Uris.
     */
    private val storage: File = Environment.getExternalStorageDirectory()
    private lateinit var activity: ReaderMainActivity

    @Before
    fun openReader() {
        // Makes Log.isLoggable report true for the Paging tag at INFO, so the paginator's logging
        // runs during the tests.
        ShadowLog.setLoggable("Paging", Log.INFO)
        // The scanner reads external storage, so the permission is granted before the activity
        // starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        activity = Robolectric.buildActivity(ReaderMainActivity::class.java).setup().get()
    }

    @After
    fun closeDatabase() {
        // Closes the database this test used; the reflection below then clears each singleton's
        // static instance field, so the next test builds new ones instead of reusing a closed
        // database.
        AppDataBase.getDatabase(activity).close()
        for (holder in listOf(AppDataBase::class.java, BookRepository::class.java, ChapterRepository::class.java)) {
            holder.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        }
    }

    @Test
    fun addsIndexesPagesAndReopensBooksInBothEncodings() {
        // Both books have three headed chapters; they differ in heading word and in encoding.
        val night = book("night.txt", "章", Charsets.UTF_8)
        val river = book("river.txt", "回", Charset.forName("GB18030"))
        // A one-character file, which the picker must refuse.
        val tiny = File(storage, "tiny.txt").apply { writeText("短") }
        waitUntil { view<View>(R.id.book_list_empty_view).visibility == View.VISIBLE }

        // The scanner lists the text files; one picked and added from the list, one through the picker.
        click(R.id.reader_scan)
        val scanList = view<RecyclerView>(R.id.fragment_scanner_recycler)
        // Three text files were written above, so the scan is complete once the list holds three
        // rows.
        waitUntil { scanList.adapter!!.itemCount == 3 }
        val riverRow = (0 until 3).map { scanList.findViewHolderForAdapterPosition(it)!!.itemView }
            .single { it.findViewById<TextView>(R.id.item_scanner_name).text == "river.txt" }
        riverRow.performClick()
        // Tapping the row only marks it selected in the view model; the next click adds it.
        assertTrue((current() as ScannerFragment).viewModel.scanItems.value!!.single { it.name == "river.txt" }.selected)
        click(R.id.scan_add_book)
        assertTrue(current() is BookListFragment)

        click(R.id.reader_scan)
        pickFile(tiny)
        // The refused file leaves the scanner open and shows a toast that names its path.
        assertEquals("添加失败，文件 ${tiny.path}为空", ShadowToast.getTextOfLatestToast())
        assertTrue(current() is ScannerFragment)
        pickFile(night)
        assertTrue(current() is BookListFragment)

        read(night, "章", listOf("第一章 夜", "第二章 夜", "第三章 夜"))
        // The river book's final offset is kept so that its shelf row can later be matched by that
        // saved progress.
        val riverPlace = read(river, "回", listOf("第一回 河", "第二回 河", "第三回 河"))

        // The menu switches the encoding to UTF-8 and back, and makes the text smaller and larger.
        openBook("river", riverPlace)
        val shown = page()
        // A tap in the middle of the page opens the reader's menu rather than turning a page.
        tap(0.5f)
        click(R.id.fragment_reader_encode_button)
        assertEquals("UTF-8", view<TextView>(R.id.fragment_reader_encode_text).text)
        // Reading the GB18030 bytes as UTF-8 gives a different page; switching back must give
        // exactly the same lines.
        assertNotEquals(shown, page())
        click(R.id.fragment_reader_encode_button)
        assertEquals(shown, page())
        val size = view<ReaderView>(R.id.fragment_reader_view).config!!.textSize
        click(R.id.fragment_reader_text_size_decrease)
        // The size change lands later, so the test polls the config instead of reading it at once.
        waitUntil { view<ReaderView>(R.id.fragment_reader_view).config!!.textSize < size }
        val smaller = view<ReaderView>(R.id.fragment_reader_view).config!!.textSize
        click(R.id.fragment_reader_text_size_increase)
        waitUntil { view<ReaderView>(R.id.fragment_reader_view).config!!.textSize > smaller }

        // The chapter list deletes the book's index.
        click(R.id.fragment_reader_chapter_button)
        val chapters = view<IndexRecyclerView>(R.id.fragment_chapter_list_recycler).recyclerView
        waitUntil { chapters.adapter?.itemCount == 3 }
        shadowOf(activity).clickMenuItem(R.id.menu_chapter_delete)
        assertEquals("已删除章节信息", ShadowToast.getTextOfLatestToast())
        // The list empties only after the deletion completes, so the count is polled.
        waitUntil { chapters.adapter?.itemCount == 0 }
    }

    @Test
    fun shelfDropsMissingSwipedAndSelectedBooks() {
        // Each file holds one chapter heading and one line of text.
        val files = listOf("a", "b", "c", "d").map { File(storage, "$it.txt").apply { writeText("第一章 $it\n正文。\n") } }
        for (file in files) {
            click(R.id.reader_scan)
            pickFile(file)
        }
        val shelf = view<RecyclerView>(R.id.book_list_recycler)
        waitUntil { shelf.childCount == 4 }

        // A book whose file is gone is taken off the shelf when tapped.
        files[0].delete()
        row("a").performClick()
        assertEquals("该书籍已不存在！", ShadowToast.getTextOfLatestToast())
        waitUntil { shelf.childCount == 3 }

        // A drag to the right across the whole row removes book b.
        swipe(shelf, row("b"))
        waitUntil { shelf.childCount == 2 }

        // In edit mode the back button selects all, and the edit button deletes the selection.
        click(R.id.book_list_edit)
        click(R.id.book_list_back)
        click(R.id.book_list_edit)
        // With every book selected and deleted, the shelf shows its empty view and has no rows.
        waitUntil { view<View>(R.id.book_list_empty_view).visibility == View.VISIBLE }
        assertEquals(0, shelf.childCount)
    }

    /**
     * Opens the book, pages forward and back, indexes and jumps to the second chapter, jumps to
     * the middle, pages to the end, closes and reopens it there; gives that place.
     */
    private fun read(file: File, word: String, headings: List<String>): Int {
        // Progress defaults to 0, so this waits for the newly added book's row.
        openBook(file.nameWithoutExtension)
        val reader = current() as ReaderFragment
        val pages = reader.viewModel.textPaginator
        assertTrue(page().first().startsWith(headings[0]))
        val firstPage = page()

        // A tap at 90% of the width pages forward and one at 10% pages back; offsets are byte
        // positions in the file, so the first page starts at 0.
        tap(0.9f)
        assertNotEquals(firstPage, page())
        assertTrue(pages.progressOffset > 0)
        tap(0.1f)
        assertEquals(firstPage, page())
        assertEquals(0, pages.progressOffset)

        tap(0.5f)
        click(R.id.fragment_reader_chapter_button)
        assertTrue(current() is ChapterListFragment)
        // Adding an index opens a dialog tagged progress_bar, where the heading word is chosen by
        // radio button before the search starts.
        shadowOf(activity).clickMenuItem(R.id.menu_chapter_add)
        idle()
        val dialog = reader.parentFragmentManager.findFragmentByTag("progress_bar")!!
        val radio = mapOf("章" to R.id.fragment_chapter_index_radio_zhang, "回" to R.id.fragment_chapter_index_radio_hui)
        dialog.requireView().findViewById<View>(radio.getValue(word)).performClick()
        dialog.requireView().findViewById<View>(R.id.fragment_chapter_index_search_button).performClick()
        // The dialog goes away when indexing finishes, and either flag shows that.
        waitUntil { dialog.isRemoving || !dialog.isAdded }
        val chapters = view<IndexRecyclerView>(R.id.fragment_chapter_list_recycler).recyclerView
        waitUntil { chapters.adapter?.itemCount == headings.size }
        // Row 1 is the second chapter, so the reader must open on the second heading.
        chapters.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        waitUntil { current() is ReaderFragment && page().first().startsWith(headings[1]) }

        tap(0.5f)
        click(R.id.fragment_reader_progress_button)
        idle()
        val skip = reader.parentFragmentManager.fragments.last()
        skip.requireView().findViewById<EditText>(R.id.fragment_skip_progress_edit).setText("50")
        skip.requireView().findViewById<View>(R.id.fragment_skip_progress_button).performClick()
        idle()
        val bytes = file.readBytes()
        val middle = bytes.size / 2
        // Searches back from the byte before the middle for a newline and takes the byte after it,
        // or 0 if none is found. For a 3000-byte file the middle is 1500, and a newline at 1480
        // gives 1481. Bytes are counted in the file's own encoding.
        val lineStart = (middle - 1 downTo 0).firstOrNull { bytes[it] == '\n'.code.toByte() }?.plus(1) ?: 0
        assertEquals(lineStart, pages.progressOffset)

        // Paging on past the last page keeps that page's start as the progress.
        var place = -1
        // place starts at -1, so the loop runs at least once. It stops when a forward tap leaves
        // the offset where the previous round saw it; offsets 900, 1400, 1400 end it with place
        // 1400.
        while (place != pages.progressOffset) {
            place = pages.progressOffset
            tap(0.9f)
        }
        val savedPage = page()
        assertTrue(place > lineStart)

        // Going back to the shelf stores the progress; reopening waits for the row to show that
        // exact byte offset and must restore the same page.
        activity.onBackPressed()
        idle()
        assertTrue(current() is BookListFragment)
        openBook(file.nameWithoutExtension, place)
        assertEquals(savedPage, page())
        activity.onBackPressed()
        idle()
        return place
    }

    /**
     * Writes three chapters, each a heading built from the word plus forty numbered lines, in the
     * given charset, so the same text gives different bytes and offsets in each encoding.
     */
    private fun book(name: String, word: String, charset: Charset): File {
        val numbers = listOf("一", "二", "三")
        val text = numbers.joinToString("") { n ->
            val title = if (word == "章") "第${n}章 夜" else "第${n}回 河"
            "$title\n" + (1..40).joinToString("") { "第${n}部分的第${it}行，文字照常流过。\n" }
        }
        return File(storage, name).apply { writeBytes(text.toByteArray(charset)) }
    }

    private fun pickFile(file: File) {
        click(R.id.reader_scan_file)
        // The picker is an ACTION_GET_CONTENT request; the test answers it directly with a file
        // Uri, as if the user had chosen that file.
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(Intent.ACTION_GET_CONTENT, request.intent.action)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
    }

    /**
     * Taps the shelf's row of the book once the shelf shows it with the given progress.
     */
    private fun openBook(name: String, progress: Int = 0) {
        val shelf = view<RecyclerView>(R.id.book_list_recycler)
        var row: View? = null
        // Rows are rebound as shelf data arrives, so each poll scans the laid-out children again
        // for a row with both the name and the stored byte progress.
        waitUntil {
            row = (0 until shelf.childCount).map { shelf.getChildAt(it) }.firstOrNull {
                val binding = DataBindingUtil.getBinding<ItemBookBinding>(it)!!
                binding.nameText.text == name &&
                        (shelf.getChildViewHolder(it) as reader.bookshelf.BookListAdapter.BookViewHolder).book?.readProgressInByte == progress
            }
            row != null
        }
        // This is non-null because waitUntil returns only after a match.
        row!!.performClick()
        waitUntil { current() is ReaderFragment && page().isNotEmpty() }
    }

    private fun row(name: String): View {
        val shelf = view<RecyclerView>(R.id.book_list_recycler)
        // single throws if no row, or more than one row, has the name, so names on the shelf must
        // be distinct.
        return (0 until shelf.childCount).map { shelf.getChildAt(it) }
            .single { DataBindingUtil.getBinding<ItemBookBinding>(it)!!.nameText.text == name }
    }

    private fun swipe(list: RecyclerView, row: View) {
        // Drags along the row's vertical centre from x=10 in ten moves of a tenth of the list
        // width, 20 ms apart, and lifts at the right edge at 220 ms. On a 1000-pixel list the
        // moves land at 110, 210 and so on up to 1010.
        val y = row.top + row.height / 2f
        val time = SystemClock.uptimeMillis()
        list.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, y, 0))
        for (step in 1..10) {
            list.dispatchTouchEvent(MotionEvent.obtain(time, time + step * 20L, MotionEvent.ACTION_MOVE, 10f + step * list.width / 10f, y, 0))
        }
        list.dispatchTouchEvent(MotionEvent.obtain(time, time + 220, MotionEvent.ACTION_UP, list.width.toFloat(), y, 0))
        // One second of looper time lets the swipe settle and the removal reach the list.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    private fun page(): List<String> = view<ReaderView>(R.id.fragment_reader_view).content.lines

    private fun tap(xFraction: Float) {
        val reader = view<ReaderView>(R.id.fragment_reader_view)
        val x = reader.width * xFraction
        val time = SystemClock.uptimeMillis()
        // A down and an up 10 ms apart at the same point make a tap, not a drag.
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, 100f, 0))
        reader.dispatchTouchEvent(MotionEvent.obtain(time, time + 10, MotionEvent.ACTION_UP, x, 100f, 0))
        idle()
    }

    /**
     * The nav host holds the screens as child fragments, and its primary navigation fragment is
     * the one shown; the !! fails the test on a screen that has none.
     */
    private fun current(): Fragment =
        activity.supportFragmentManager.findFragmentById(R.id.reader_nav_host)!!.childFragmentManager.primaryNavigationFragment!!

    private fun <T : View> view(id: Int): T = current().requireView().findViewById(id)

    private fun click(id: Int) {
        view<View>(id).performClick()
        idle()
    }

    private fun idle() {
        // Advances the main looper's clock by 50 ms and runs whatever falls due, without waiting
        // in real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Allows up to 2000 rounds, each 50 ms of looper time plus 10 ms of real sleep: about 100
        // s of looper time and at least 20 s of wall time before it fails with timed out. The
        // sleep gives background threads time to finish.
        repeat(2000) {
            if (condition()) return
            idle()
            Thread.sleep(10)
        }
        throw AssertionError("timed out")
    }
}
