/*
 * Shows the shelf's empty view whenever a finished refresh leaves the adapter with no items.
 */
package reader.bookshelf

import android.view.View
import androidx.paging.LoadState
import app.databinding.BookListBindingBase
import kotlinx.coroutines.flow.collectLatest

// ---------------------- 加载状态收集器 ----------------------
class LoadStateCollector(
    private val adapter: BookListAdapter,
    private val binding: BookListBindingBase
) {
    suspend fun start() {
        adapter.loadStateFlow.collectLatest { loadStates ->
            if (loadStates.refresh is LoadState.NotLoading) {
                // While a refresh is loading or has failed, the empty view keeps its last
                // visibility.
                binding.emptyView.visibility = if (adapter.itemCount == 0) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }
        }
    }
}
