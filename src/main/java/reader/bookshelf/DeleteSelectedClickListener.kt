/*
 * Drives the edit button from state shared with BookListAdapter. It reads editMode and
 * selectIndex, deletes through the fragment's list view model, and swaps the three header icons
 * that ScanClickListener and SelectAllClickListener also set.
 */
package reader.bookshelf

import android.view.View
import app.browser.ui.SoundClickListener
import app.databinding.BookListBindingBase
import com.valmevik.browser.R
import com.valmevik.browser.reader.bookList.BookListFragment

// ---------------------- 删除选中按钮监听器 ----------------------
class DeleteSelectedClickListener(
    private val adapter: BookListAdapter,
    private val binding: BookListBindingBase,
    private val fragment: BookListFragment
) : SoundClickListener {
    /**
     * In edit mode, deletes every selected book and restores the normal icons. Otherwise it
     * enters edit mode and swaps the icons for select-all, delete and done.
     */
    override fun doClick(v: View) {
        if (adapter.editMode) {
            adapter.editMode = false
            // peek reads loaded items without triggering a page load. A position whose item is not
            // loaded gives null and is skipped, so only loaded books are deleted.
            for (selectItem in adapter.selectIndex.mapNotNull { adapter.peek(it) }) {
                fragment.bookListViewModel.deleteBook(selectItem)
            }
            adapter.selectIndex.clear()
            adapter.selectItems.clear()
            binding.backButton.setImageResource(R.drawable.icon_back_user)
            binding.editButton.setImageResource(R.drawable.bookmark_edit)
            binding.scanButton.setImageResource((R.drawable.reader_scan_icon))
            // Rebinding after the clears hides every row's selection icon.
            adapter.notifyDataSetChanged()
        } else {
            adapter.editMode = true
            // Rebinding makes every row show its selection icon.
            adapter.notifyDataSetChanged()
            binding.backButton.setImageResource((R.drawable.all_check_item))
            binding.editButton.setImageResource(R.drawable.history_delete_icon)
            binding.scanButton.setImageResource(R.drawable.reader_complete)
        }
    }
}
