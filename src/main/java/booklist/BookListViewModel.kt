/*
 * Serves the bookshelf as paged data and deletes or saves books through one serial IO dispatcher.
 */
package booklist

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.cachedIn
import app.chapter.BookRepository
import app.chapter.ChapterRepository
import com.valmevik.browser.reader.data.model.Book
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The bookshelf: the stored books, most recently read first.
 */
@OptIn(ExperimentalCoroutinesApi::class)
class BookListViewModel(
    private val bookRepository: BookRepository,
    private val chapterRepository: ChapterRepository,
) : ViewModel() {
    /**
     * Writes run one at a time in the order they are asked for, so a delete followed by a save of
     * the same book stores it again.
     */
    private val writer = Dispatchers.IO.limitedParallelism(1)

    /**
     * The lambda builds a fresh paging source each time the data is invalidated. cachedIn keeps
     * the loaded pages in viewModelScope, so new collectors reuse them.
     */
    val pagingFlow = Pager(PagingConfig(pageSize = 30)) {
        bookRepository.bookDao.getAllBookInPage()
    }.flow.cachedIn(viewModelScope)

    fun deleteBook(book: Book) {
        // The book row goes first, then its chapters by book id, both in the same serial job.
        viewModelScope.launch(writer) {
            bookRepository.bookDao.deleteBook(book)
            chapterRepository.chapterDao.deleteChaptersByBookId(book.id)
        }
    }

    /**
     * Suspends until the write finishes and returns what saveBook returns.
     */
    suspend fun saveBook(book: Book) = withContext(writer) {
        bookRepository.bookDao.saveBook(book)
    }
}
