/*
 * Click handler for a share-target row: after calling FastClickCheck, it passes the clicked row's
 * item type to the adapter's listener.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener
import com.valmevik.browser.util.FastClickCheck

class ItemClickListener(
    private val adapter: ShareImageBannerDialog.ShareTargetAdapter,
    private val holder: ShareImageBannerDialog.ShareTargetAdapter.ShareTargetViewHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        FastClickCheck.check(v)
        adapter.listener.onItemClick(adapter.items[holder.adapterPosition].type)
    }
}
