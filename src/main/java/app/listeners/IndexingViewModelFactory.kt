/*
 * Builds a ChapterIndexingViewModel from the fragment's context, going database, chapter DAO, then
 * the shared repository instance. It returns that view model whatever class is asked for.
 */
package app.listeners

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.valmevik.browser.reader.data.AppDataBase
import app.chapter.ChapterRepository
import app.indexing.ChapterIndexingViewModel

class IndexingViewModelFactory(private val fragment: ChapterIndexingFragment) :
    ViewModelProvider.Factory {
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        // requireContext throws IllegalStateException if the fragment is not attached.
        val context = fragment.requireContext()
        val database = AppDataBase.getDatabase(context)
        val chapterDao = database.chapterDao
        val repository = ChapterRepository.getInstance(chapterDao)
        return ChapterIndexingViewModel(repository) as T
    }
}
