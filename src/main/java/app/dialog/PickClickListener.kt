/*
 * Share-item click handler: on a tap it passes the flags of the tapped item to the adapter's
 * listener, then dismisses the adapter's dialog.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener
import com.valmevik.browser.util.FastClickCheck

class PickClickListener(
    val adapter: ShareImageDialog.ShareItemAdapter,
    val holder: ShareImageDialog.ShareItemAdapter.ShareViewHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        FastClickCheck.check(v)
        holder.run {
            // adapterPosition is read at click time, so it matches the row's current place in
            // items.
            adapter.listener.onSelect(adapter.items[adapterPosition].flags)
            adapter.dialog.dismiss()
        }
    }
}
