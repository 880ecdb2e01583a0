/*
 * Handles the scan button, which doubles as a cancel button in edit mode.
 */
package reader.bookshelf

import android.view.View
import androidx.navigation.ActionOnlyNavDirections
import androidx.navigation.fragment.findNavController
import app.browser.ui.SoundClickListener
import app.databinding.BookListBindingBase
import com.valmevik.browser.R
import com.valmevik.browser.reader.bookList.BookListFragment

// ---------------------- 扫描按钮监听器 ----------------------
class ScanClickListener(
    private val adapter: BookListAdapter,
    private val binding: BookListBindingBase,
    private val fragment: BookListFragment
) : SoundClickListener {
    override fun doClick(v: View) {
        // In edit mode the button leaves edit mode without deleting anything. Selections are
        // cleared, rows are rebound, and the same normal icons as in DeleteSelectedClickListener
        // are restored.
        if (adapter.editMode) {
            adapter.editMode = false
            adapter.selectIndex.clear()
            adapter.selectItems.clear()
            adapter.notifyDataSetChanged()
            binding.backButton.setImageResource(R.drawable.icon_back_user)
            binding.editButton.setImageResource(R.drawable.bookmark_edit)
            binding.scanButton.setImageResource(R.drawable.reader_scan_icon)
        } else {
            // Outside edit mode it opens the scanner screen.
            fragment.findNavController()
                .navigate(ActionOnlyNavDirections(R.id.action_bookListFragment_to_scannerFragment))
        }
    }
}
