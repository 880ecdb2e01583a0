/*
 * Keeps the scan state as LiveData and turns files into new Book records that go to the
 * repository. addFile saves a single file at once. reset saves every selected scan item in one
 * batch and then empties the list. Both saves start with CoroutineStart.ATOMIC on Dispatchers.IO
 * inside viewModelScope, which stopScan cancels as a whole.
 */
package viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chapter.BookRepository
import app.chapter.SaveBookCoroutine
import app.chapter.SaveBooksCoroutine
import com.valmevik.browser.reader.data.model.Book
import files.TextFileChecker
import j7.ScanItem
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import java.io.File
import java.util.UUID

/**
 * The scanner: the text files found on the storage, and adding files to the shelf.
 */
class ScannerViewModel(private val repository: BookRepository) : ViewModel() {
    val isLoading = MutableLiveData(false)
    val scanItems = MutableLiveData<MutableList<ScanItem>>(mutableListOf())

    /**
     * The folder the scan is in.
     */
    val currentFolder = MutableLiveData<String>()

    /**
     * Whether the storage can be read.
     */
    val canReadStorage = MutableLiveData<Boolean>()

    /**
     * Saving starts even when the screen closes at once; a file already on the shelf is kept as is.
     */
    fun addFile(file: File) {
        val book = bookOf(file)
        // ATOMIC means the save cannot be cancelled before it starts running, so a scope cancelled
        // right after launch still runs it; bookOf itself runs on the calling thread.
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.ATOMIC) { SaveBookCoroutine(repository, book)() }
    }

    fun stopScan() {
        // Cancels every child of viewModelScope, not only scanning, so a save already running can
        // also be cancelled at its next suspension point.
        viewModelScope.coroutineContext.cancelChildren()
        isLoading.value = false
    }

    /**
     * Adds the selected files to the shelf and empties the list.
     */
    fun reset() {
        // A null list counts as empty, so nothing selected means an empty batch is still launched.
        val books = scanItems.value.orEmpty().filter { it.selected }.map { bookOf(File(it.path)) }
        viewModelScope.launch(Dispatchers.IO, CoroutineStart.ATOMIC) { SaveBooksCoroutine(books, repository)() }
        // The list is cleared at once, without waiting for the saves to finish.
        scanItems.value = mutableListOf()
    }

    /**
     * The id masks off the sign bit of a random UUID half, so it is never negative:
     * 0x8000000000000001 becomes 1. File.length gives 0 for a missing file.
     */
    private fun bookOf(file: File) = Book(
        UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE,
        file.nameWithoutExtension,
        file.path,
        TextFileChecker.encodingOf(file),
        null,
        file.length(),
        0,
        0,
        System.currentTimeMillis(),
        null
    )
}
