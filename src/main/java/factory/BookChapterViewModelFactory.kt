/*
 * A ViewModelProvider.Factory whose public constructors fix which of two view models create
 * returns. The repository pair gives the list model, and a book gives the chapter model. The
 * private constructor keeps all four fields, so create can branch on book alone.
 */
package factory

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.chapter.BookRepository
import app.chapter.ChapterRepository
import b5.ChapterListViewModel
import booklist.BookListViewModel
import com.valmevik.browser.reader.data.model.Book

/**
 * With the two repositories it makes the bookshelf's BookListViewModel; with a book it makes that
 * book's ChapterListViewModel.
 */
class BookChapterViewModelFactory private constructor(
    private val book: Book?,
    private val bookRepository: BookRepository?,
    private val chapterRepository: ChapterRepository,
    private val mode: Int,
) : ViewModelProvider.Factory {

    /**
     * book is null and mode is 0 here, so create takes the list branch.
     */
    constructor(bookRepository: BookRepository, chapterRepository: ChapterRepository) :
            this(null, bookRepository, chapterRepository, 0)

    /**
     * mode is 0 when the caller leaves it out.
     */
    constructor(book: Book, chapterRepository: ChapterRepository, mode: Int = 0) :
            this(book, null, chapterRepository, mode)

    /**
     * modelClass is not consulted. The result depends only on which constructor built this
     * factory.
     */
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = if (book == null) {
        // book is null only through the repository constructor, and that constructor always sets
        // bookRepository, so !! does not throw here.
        BookListViewModel(bookRepository!!, chapterRepository) as T
    } else {
        ChapterListViewModel(book, chapterRepository, mode) as T
    }
}
