/*
 * A ViewModelProvider.Factory that ignores the requested class and always builds a
 * ScannerViewModel over the given repository.
 */
package viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.chapter.BookRepository

/**
 * Makes the scanner's ScannerViewModel.
 */
class BookListViewModel(private val repository: BookRepository) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T = ScannerViewModel(repository) as T
}
