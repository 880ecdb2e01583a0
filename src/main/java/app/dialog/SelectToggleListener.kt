/*
 * Handles a tap on a cache-category row by toggling that row's position in the adapter's shared
 * `selected` set and restyling the row to match, with the same check icon and colours that binding
 * uses for preselected rows.
 */
package app.dialog

import android.graphics.Color
import android.view.View
import app.browser.ui.SafeClickListener
import app.dialog.CancelCacheDialog.CacheAdapter
import app.dialog.CancelCacheDialog.CacheAdapter.IeHolder
import com.aigestudio.log.Log
import com.valmevik.browser.R

class SelectToggleListener(private val adapter: CacheAdapter, private val holder: IeHolder) : SafeClickListener {

    override fun doClick(view: View) {
        // adapterPosition is read at click time rather than at bind time, so the toggle follows
        // the row the holder currently shows.
        if (adapter.selected.contains(holder.adapterPosition)) {
            adapter.selected.remove(holder.adapterPosition)
            holder.checkView.isSelected = false
            Log.with("取消选中").e()
            holder.checkView.setImageResource(R.drawable.ie_check_n)
            holder.titleView.setTextColor(Color.parseColor("#525558"))
            holder.itemLayout.setBackgroundColor(Color.parseColor("#008197FC"))
        } else {
            adapter.selected.add(holder.adapterPosition)
            holder.checkView.isSelected = true
            holder.checkView.setImageResource(R.drawable.ie_check_y)
            holder.titleView.setTextColor(Color.parseColor("#8197FC"))
            holder.itemLayout.setBackgroundColor(Color.parseColor("#0a8197FC"))
            Log.with("选中").e()
        }
    }
}
