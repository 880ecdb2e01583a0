/*
 * Feeds the list view model's paged books into the adapter.
 */
package reader.bookshelf

import com.valmevik.browser.reader.bookList.BookListFragment
import kotlinx.coroutines.flow.collectLatest

// ---------------------- 初始数据收集器 ----------------------
class InitPagingCollector(
    private val fragment: BookListFragment,
    private val adapter: BookListAdapter
) {
    /**
     * collectLatest drops an unfinished submitData when newer data arrives, and start suspends
     * while collecting.
     */
    suspend fun start() {
        fragment.bookListViewModel.pagingFlow.collectLatest { pagingData ->
            adapter.submitData(pagingData)
        }
    }
}
