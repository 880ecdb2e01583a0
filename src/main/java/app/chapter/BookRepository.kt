/*
 * Holds one shared book DAO wrapper and moves its delete and update calls onto the IO dispatcher.
 */
package app.chapter

import com.valmevik.browser.reader.data.BookDao
import com.valmevik.browser.reader.data.model.Book
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BookRepository private constructor(val bookDao: BookDao) {

    suspend fun deleteBook(book: Book) = withContext(Dispatchers.IO) {
        bookDao.deleteBook(book)
    }

    suspend fun updateBook(book: Book) = withContext(Dispatchers.IO) {
        bookDao.updateBook(book)
    }

    companion object {

        private var instance: BookRepository? = null

        /**
         * Returns the existing instance if one is set; otherwise builds one under a lock, and
         * later bookDao arguments are ignored.
         */
        fun getInstance(bookDao: BookDao) =
            instance ?: synchronized(this) {
                instance ?: BookRepository(bookDao).also { instance = it }
            }
    }
}
