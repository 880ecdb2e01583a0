/*
 * Suspending call that loads all chapters of one fixed book through the chapter DAO.
 */
package app.chapter

import com.valmevik.browser.reader.data.model.Book

class GetAllChaptersSuspend(
    private val repository: ChapterRepository,
    private val book: Book
) {
    suspend operator fun invoke() = repository.chapterDao.getAllChapters(book.id)
}
