/*
 * Forwards a tap on a user-head item to the adapter's listener with the holder's current position,
 * that item's cover_img and the constant 1.
 */
package app.dialog

import android.view.View
import app.browser.ui.SafeClickListener

class ShelfItemClickListener(val adapter: UserHeadAdapter, val holder: UserHeadViewHolder) : SafeClickListener {

    override fun doClick(v: View) {
        adapter.listener.onItemClick(
            holder.adapterPosition,
            adapter.items.get(holder.adapterPosition).cover_img,
            1
        )
    }
}
