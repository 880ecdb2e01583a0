/*
 * Loads and clears the chapters of one book for the chapter list. mode only holds the value the
 * view model was built with, for observers.
 */
package b5

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chapter.ChapterRepository
import app.chapter.GetAllChaptersSuspend
import com.valmevik.browser.reader.data.model.Book
import com.valmevik.browser.reader.data.model.Chapter
import kotlinx.coroutines.launch

/**
 * The chapter index of one book.
 */
class ChapterListViewModel(
    private val book: Book,
    private val repository: ChapterRepository,
    mode: Int,
) : ViewModel() {
    val mode = MutableLiveData(mode)
    val chapters = MutableLiveData<List<Chapter>>()

    fun loadChapters() {
        // This runs on viewModelScope's main dispatcher, so chapters can be set with value.
        viewModelScope.launch { chapters.value = GetAllChaptersSuspend(repository, book)() }
    }

    fun deleteChapters() {
        viewModelScope.launch {
            repository.deleteChapterByBook(book)
            // Clearing the list after the delete lets observers show an empty index without
            // loading again.
            chapters.value = emptyList()
        }
    }
}
