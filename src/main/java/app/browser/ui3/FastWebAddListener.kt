/*
 * Click handler that toggles a quick-web item in and out of the saved quick links. The adapter's
 * in-memory selectedUrls set and BrowserDataStore are updated together on each click, and the
 * whole list is redrawn afterwards. Adding is capped by how many quick links are already stored.
 */
package app.browser.ui3

import android.text.TextUtils
import android.view.View
import app.browser.ui.SoundClickListener
import app.data.BrowserDataStore
import com.valmevik.browser.util.UserUtil
import com.umeng.analytics.MobclickAgent

internal class FastWebAddListener(
    private val adapter: FastWebAdapter,
    private val holder: FastWebViewHolder,
) : SoundClickListener {

    override fun getKey(): String {
        return super.getKey()
    }

    override fun onClick(v: View) {
        super.onClick(v)
    }

    override fun doClick(v: View) {
        if (adapter.selectedUrls.contains(holder.adapterPosition)) {
            adapter.selectedUrls.remove(holder.adapterPosition)
            BrowserDataStore.removeQuickLink(adapter.items[holder.adapterPosition])
        } else {
            // The cap counts stored quick links, not selected positions; with 7 already saved, an
            // eighth add shows a toast and returns before anything changes.
            if (BrowserDataStore.getQuickLinks().size >= 7) {
                UserUtil().toast(holder.itemView.context, "最多只能添加7个哦~")
                return
            }
            val context = holder.itemView.context
            val title = ""
            if (TextUtils.isEmpty(title)) {
                MobclickAgent.onEvent(context, "addweb_fastweb_count")
            } else {
                MobclickAgent.onEvent(context, "addweb_fastweb_count", title)
            }
            // Position and stored link are added in the same step, keeping selectedUrls and the
            // data store in step for the next click's remove branch.
            adapter.selectedUrls.add(holder.adapterPosition)
            BrowserDataStore.addQuickLink(adapter.items[holder.adapterPosition])
        }
        // A full refresh redraws every row, so the clicked row's selected state is shown again
        // from selectedUrls.
        adapter.notifyDataSetChanged()
    }
}
