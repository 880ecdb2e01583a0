/*
 * Click handler for an IeTagAdapter row that saves the tapped row's text as the adapter's
 * identification and rebinds all rows.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener

class PositionClickListener(private val viewHolder: IeTagDialog.IeTagAdapter.IeTagViewHolder, private val adapter: IeTagDialog.IeTagAdapter) : SoundClickListener {

    override fun doClick(v: View) {
        // With five items, only position 4 also opens IeCustomDialog.
        if (viewHolder.adapterPosition == adapter.items.size - 1) {
            IeCustomDialog().show(adapter.fragmentManager, null)
        }
        adapter.identification = adapter.items[viewHolder.adapterPosition].text
        adapter.notifyDataSetChanged()
    }
}
