/*
 * Toggles one row's position in the adapter's selection set.
 */
package reader.bookshelf

import android.view.View
import app.browser.ui.SoundClickListener

// ---------------------- 项选择监听器 ----------------------
class SelectItemClickListener(
    private val adapter: BookListAdapter,
    private val holder: BookListAdapter.BookViewHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        // Only selectIndex changes here; selectItems catches up when the rebind below runs
        // onBindViewHolder for the row.
        if (adapter.selectIndex.contains(holder.bindingAdapterPosition))
            adapter.selectIndex.remove(holder.bindingAdapterPosition) else adapter.selectIndex.add(
            holder.bindingAdapterPosition
        )

        adapter.notifyDataSetChanged()
    }
}
