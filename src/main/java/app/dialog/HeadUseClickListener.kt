/*
 * Handles a tap on a head image item: it reports the item's cover image to the adapter's listener,
 * then logs an analytics event for the tap.
 */
package app.dialog

import android.text.TextUtils
import android.view.View
import app.browser.ui.SafeClickListener
import com.umeng.analytics.MobclickAgent

class HeadUseClickListener(private val adapter: CameraDialog.UserHeadAdapter, private val viewHolder: CameraDialog.UserHeadAdapter.UserHeadViewHolder, private val position: Int) : SafeClickListener {
    override fun doClick(v: View) {
        // item HeadUseClickListener 点击事件回调
        adapter.listener.onHeadSelected(viewHolder.adapterPosition, adapter.items[viewHolder.adapterPosition].cover_img, 0)
        val context = adapter.context
        val title = adapter.items[position].title
        // An empty or null title sends the event without a label; otherwise the title is passed as
        // the event label.
        if (TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(context, "head_use_click")
        } else {
            MobclickAgent.onEvent(context, "head_use_click", title)
        }
    }
}
