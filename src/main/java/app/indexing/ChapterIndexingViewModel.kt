/*
 * Whoever runs the indexing fills the shared chapters list, and saveChapters writes it as one
 * batch through AddChaptersCoroutine.
 */
package app.indexing

import androidx.lifecycle.ViewModel
import app.chapter.AddChaptersCoroutine
import app.chapter.ChapterRepository
import com.valmevik.browser.reader.data.model.Chapter
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.withContext

/**
 * Collects the chapters that indexing finds, then stores them.
 */
class ChapterIndexingViewModel(private val repository: ChapterRepository) : ViewModel() {
    val chapters = mutableListOf<Chapter>()

    /**
     * Finishes even when the indexing dialog closes meanwhile.
     */
    suspend fun saveChapters() = withContext(NonCancellable) {
        // toList() hands the save a snapshot, so chapters added meanwhile are not part of it.
        AddChaptersCoroutine(repository, chapters.toList())()
    }
}
