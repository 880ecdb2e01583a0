/*
 * Looks up the book's path and saves the book only if no stored book has that path.
 */
package app.chapter

import com.valmevik.browser.reader.data.model.Book

class SaveBookCoroutine(private val repository: BookRepository, private val book: Book) {
    suspend operator fun invoke() {
        val dbBook = repository.bookDao.getBookByPath(book.path)
        if (dbBook == null) {
            repository.bookDao.saveBook(book)
        }
    }
}
