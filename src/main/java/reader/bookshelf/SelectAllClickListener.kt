/*
 * The back button finishes the activity outside edit mode and toggles select-all inside it.
 */
package reader.bookshelf

import android.view.View
import app.browser.ui.SoundClickListener
import com.valmevik.browser.reader.bookList.BookListFragment

// ---------------------- 全选按钮监听器 ----------------------
class SelectAllClickListener(
    private val adapter: BookListAdapter,
    private val fragment: BookListFragment
) : SoundClickListener {
    override fun doClick(v: View) {
        if (!adapter.editMode)
            fragment.requireActivity().finish() else {
            // 选中下标数为 itemCount 时视为已全选，再次点击则取消全选
            adapter.allSelected = !(adapter.selectIndex.size == adapter.itemCount)
            adapter.selectIndex.clear()
            adapter.selectItems.clear()
            if (adapter.allSelected) {
                adapter.editMode = true
                for (i in 0 until adapter.itemCount)
                    adapter.selectIndex.add(i)

            }
            adapter.notifyDataSetChanged()
        }
    }
}
