/*
 * Handles a tap on a share row by reading the row's share type at its current adapter position,
 * passing it to the adapter's listener, and then dismissing the dialog that owns the adapter.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener
import com.valmevik.browser.util.FastClickCheck

class WindowItemClickListener(private val adapter: ShareDialog.ShareAdapter, private val holder: ShareDialog.ShareAdapter.ShareViewHolder) : SoundClickListener {
    override fun doClick(v: View) {
        FastClickCheck.check(v)
        adapter.listener.onShareSelected(adapter.items[holder.adapterPosition].shareType)
        adapter.owner.dismiss()
    }

}
