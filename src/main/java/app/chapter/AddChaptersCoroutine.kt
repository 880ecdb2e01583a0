/*
 * Passes the whole chapter list to the chapter DAO's saveChapter in one call.
 */
package app.chapter

import com.valmevik.browser.reader.data.model.Chapter

class AddChaptersCoroutine(
    private val repository: ChapterRepository,
    private val chapters: List<Chapter>
) {
    suspend operator fun invoke() {
        repository.chapterDao.saveChapter(chapters)
    }
}
