/*
 * Deletes a book when its shelf row is swiped, using the book stored on the view holder.
 */
package reader.bookshelf

import android.content.Context
import androidx.lifecycle.viewModelScope
import androidx.recyclerview.widget.RecyclerView
import com.valmevik.browser.reader.bookList.BookListFragment
import kotlinx.coroutines.launch

class SwipeDeleteCallback(private val fragment: BookListFragment, context: Context) :
    SwipeCallback(context) {
    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder as BookListAdapter.BookViewHolder).book?.let {
            with(fragment.bookViewModel) {
                // Deletion runs in bookViewModel's scope, and the adapter is not notified here.
                viewModelScope.launch { deleteBook(it) }
            }
        }
    }
}
