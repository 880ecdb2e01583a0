/*
 * Holds one open book for the reader. TextPaginator cuts pages out of the book's file, and
 * loadPage builds the page at the paginator's current offset from a PrintConfig and the page size.
 * pageContent then publishes that page with its bottom-bar text, and each page shown is saved as
 * the book's progress through a single-threaded writer. pageHeight and pageWidth start at 0 and
 * must be set before loadPage, since buildPage receives them.
 */
package app.reader.viewmodel

import android.content.Context
import android.os.BatteryManager
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewModelScope
import app.chapter.BookRepository
import app.reader.pagination.PrintConfig
import app.reader.pagination.TextPaginator
import com.valmevik.browser.reader.data.model.Book
import com.valmevik.browser.reader.reader.ReaderView
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The reading screen: the book's paginator, the page shown and the menu.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class ReaderViewModel(var book: Book, private val bookRepository: BookRepository) : ViewModel() {
    val menuVisible = MutableLiveData(false)
    val textPaginator = TextPaginator(book)
    /**
     * The last typography loadPage used; it is null until the first page is laid out.
     */
    var printConfig: PrintConfig? = null
    var pageHeight = 0f
    var pageWidth = 0f
    internal val pageContent = MutableLiveData<ReaderView.Content>()
    val encoding = MutableLiveData(book.encode)
    /**
     * IO with a parallelism of 1 runs the database writes one after another, in launch order.
     */
    private val writer = Dispatchers.IO.limitedParallelism(1)

    fun hideMenu() {
        menuVisible.value = false
    }

    /**
     * Lays out the page at the paginator's progress with the given typography and keeps that
     * place as the book's progress.
     */
    fun loadPage(config: PrintConfig, context: Context) {
        printConfig = config
        val start = textPaginator.progressOffset
        val page = textPaginator.buildPage(
            start,
            TextPaginator.Config(
                config.bottomBarHeight, config.textMarginTop, config.textMarginBottom, config.textMarginStart,
                config.textMarginEnd, config.textLineSpace, config.textSize, pageHeight, pageWidth
            )
        )
        // The position that buildPage returns is kept as nextOffset. The copy that is shown has
        // its position set back to start, so the bottom bar reports where this page begins.
        textPaginator.currentPage = page
        textPaginator.nextOffset = page.position
        saveProgress(start)
        pageContent.value = buildPageContent(page.copy(position = start), context)
    }

    /**
     * Stores the page start when it moved, with the time it was read; one write at a time, in
     * order, so the last page turned is the one kept.
     */
    fun saveProgress(position: Int) {
        if (position == book.readProgressInByte) return
        book = book.copy(readProgressInByte = position, lastReadTime = System.currentTimeMillis())
        // The coroutine writes this snapshot, so a later page turn that replaces book does not
        // change what this job saves.
        val saved = book
        viewModelScope.launch(writer) { bookRepository.bookDao.updateBook(saved) }
    }

    /**
     * The page's lines with the bottom bar: the time, how far into the file the page starts, and
     * the battery level.
     */
    internal fun buildPageContent(page: TextPaginator.Page, context: Context): ReaderView.Content {
        val length = textPaginator.file.length()
        // An empty file gives 0 instead of dividing by zero. Example: a page starting at byte 5000
        // of a 200000-byte file gives 2.5, shown as 2.50%.
        val percent = if (length == 0L) 0f else page.position * 100f / length
        val battery = (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
            .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        // Locale.US keeps the decimal separator a dot in every locale.
        return ReaderView.Content(
            page.lines,
            SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date()),
            String.format(Locale.US, "%.2f%%", percent),
            "$battery%"
        )
    }

    override fun onCleared() {
        // The paginator reads through this file, so it cannot build pages once the view model is
        // cleared.
        textPaginator.randomAccessFile.close()
    }

    class Factory(private val book: Book, private val bookRepository: BookRepository) : ViewModelProvider.Factory {
        /**
         * create ignores modelClass and always builds a ReaderViewModel, hence the unchecked cast.
         */
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T = ReaderViewModel(book, bookRepository) as T
    }
}
