/*
 * Holds the selected book in LiveData for observers and passes writes on to the repositories:
 * updates run in viewModelScope and end with it, while deletion suspends and runs in the caller's
 * scope.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chapter.BookRepository
import app.chapter.ChapterRepository
import com.valmevik.browser.reader.data.model.Book
import kotlinx.coroutines.launch

/**
 * Shared by the reader's screens (activity scope): the book being read.
 */
class BookViewModel(
    val bookRepository: BookRepository,
    val chapterRepository: ChapterRepository,
) : ViewModel() {
    val book = MutableLiveData<Book>()

    fun selectBook(book: Book) {
        // Assigning value directly must happen on the main thread.
        this.book.value = book
    }

    fun updateBook(book: Book) {
        viewModelScope.launch { bookRepository.updateBook(book) }
    }

    /**
     * Removes the book and its chapter index.
     */
    suspend fun deleteBook(book: Book) {
        // The book is removed before its chapters, so if this call throws, the chapter index is
        // left in place.
        bookRepository.deleteBook(book)
        chapterRepository.deleteChapterByBook(book)
    }
}
