/*
 * Opens a tapped book from the shelf, but only after storage permission is granted. If the book's
 * file still exists, the book is selected in the shared book view model and the reader screen
 * opens. If the file is gone, a toast reports it and the record is deleted. When the file's length
 * differs from the stored size, the record is rewritten in the background first.
 */
package reader.bookshelf

import android.widget.Toast
import androidx.lifecycle.viewModelScope
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import com.valmevik.browser.R
import com.valmevik.browser.reader.bookList.BookListFragment
import com.valmevik.browser.reader.data.model.Book
import java.io.File
import kotlinx.coroutines.launch
import unnamed.ToastUtil2

// ---------------------- 书籍点击处理器 ----------------------
class BookClickHandler(
    private val fragment: BookListFragment
) : (Book) -> Unit {
    override fun invoke(book: Book) {
        with(fragment) {
            // All file checks run only inside the granted callback; on denial only a toast appears
            // and the book is left untouched.
            checkStoragePermission(onPermissionGranted = {
                bookListViewModel.apply {
                    val file = File(book.path)
                    // 文件大小已变化时更新书籍记录
                    if (file.isFile && book.size != file.length()) {
                        viewModelScope.launch {
                            // apply returns its receiver, so oldBook and book are one object, and
                            // the size assignment changes the instance the caller holds.
                            val oldBook = book.apply {
                                size = file.length()
                            }
                            // The record is replaced with the new size; its chapter index goes
                            // with the old one.
                            deleteBook(book)
                            saveBook(oldBook)
                        }
                    }
                    // Selection and navigation here do not wait for the launched save above.
                    if (file.isFile) {
                        bookViewModel.selectBook(book)
                        findNavController()
                            .navigate(ActionOnlyNavDirections(R.id.action_bookListFragment_to_readerFragment))
                    } else {
                        Toast.makeText(requireContext(), "该书籍已不存在！", Toast.LENGTH_LONG).show()
                        deleteBook(book)
                    }
                }
            }, onPermissionDenied = {
                ToastUtil2.show(requireContext(), "未授予存储权限，无法打开书籍")
            })
        }
    }
}
