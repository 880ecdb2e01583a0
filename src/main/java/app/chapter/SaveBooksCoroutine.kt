/*
 * Checks each book's path against stored books and saves every unmatched one in a single DAO call;
 * an empty result still reaches saveBook.
 */
package app.chapter

import com.valmevik.browser.reader.data.model.Book

class SaveBooksCoroutine(private val books: List<Book>, private val repository: BookRepository) {
    suspend operator fun invoke() {
        val insertBooks = mutableListOf<Book>()
        for (it in books) {
            val dbBook = repository.bookDao.getBookByPath(it.path)
            if (dbBook == null) {
                insertBooks.add(it)
            }
        }
        repository.bookDao.saveBook(insertBooks)
    }
}
