/*
 * Marks the tapped row as the adapter's selected position and redraws the list.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener

class SelectClickListener(
    val adapter: SelectDialog.SelectItemAdapter,
    val holder: SelectDialog.SelectItemAdapter.SelectViewHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        adapter.selectedPosition = holder.adapterPosition
        // Every row is rebound, so the previously selected row is refreshed as well.
        adapter.notifyDataSetChanged()
    }
}
