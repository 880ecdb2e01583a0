/*
 * Shared wrapper over a chapter DAO that runs deletion of a book's chapters and a position lookup
 * on the IO dispatcher.
 */
package app.chapter

import com.valmevik.browser.reader.data.ChapterDao
import com.valmevik.browser.reader.data.model.Book
import com.valmevik.browser.reader.data.model.Chapter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ChapterRepository private constructor(val chapterDao: ChapterDao) {

	suspend fun deleteChapterByBook(book: Book) = withContext(Dispatchers.IO) {
		chapterDao.deleteChaptersByBookId(book.id)
	}

	suspend fun getChapterByBookAndPositionRange(book: Book, position: Int): Chapter? {

		// Rejects negative positions with IllegalArgumentException before switching threads; for
		// example -1 throws, while 0 reaches the DAO query.
		require(position >= 0)  { "the position cannot be negative number" }

		return withContext(Dispatchers.IO) {
			chapterDao.getChapterByBookIdAndPositionRange(book.id, position)
		}
	}

    companion object {

        private var instance: ChapterRepository? = null

        /**
         * The first call fixes the DAO, and later dao arguments are ignored.
         */
        fun getInstance(dao: ChapterDao) =
            instance ?: synchronized(this) {
                instance ?: ChapterRepository(dao).also { instance = it }
            }

    }

}
