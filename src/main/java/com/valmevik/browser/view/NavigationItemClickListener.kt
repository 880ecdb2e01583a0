/*
 * Handles taps on a quick-link grid item and chooses what to do from the adapter's state and the
 * tapped item's type. If the adapter is expanded, the tap only collapses it. Otherwise type 103
 * opens QuickEditActivity, 101 opens bookmarks and 102 opens history. Any other type opens the
 * item's link in WindowFragmentActivity. The item is looked up through
 * holder.absoluteAdapterPosition at click time, so it matches the row's current position rather
 * than the position it had when it was bound.
 */
package com.valmevik.browser.view

import android.content.Intent
import android.text.TextUtils
import android.view.View
import com.valmevik.browser.activity.BookmarkTwoActivity
import com.valmevik.browser.activity.HistoryActivity
import com.valmevik.browser.activity.QuickEditActivity
import com.valmevik.browser.activity.WindowFragmentActivity
import com.valmevik.browser.util.FastClickCheck
import com.umeng.analytics.MobclickAgent
import app.browser.ui.SoundClickListener

class NavigationItemClickListener(
    private val adapter: MiaTimeCapsuleView.QuickAdapter,
    private val holder: MiaTimeCapsuleView.QuickAdapter.QuickViewHolder
) :
    SoundClickListener {


    override fun doClick(v: View) {
        FastClickCheck.check(v)
        // An expanded adapter is collapsed by this tap instead of opening anything, and
        // notifyDataSetChanged rebinds every row to the collapsed state.
        if (adapter.isExpanded) {
            adapter.isExpanded = false
            adapter.notifyDataSetChanged()
        }else{
            if (adapter.items[holder.absoluteAdapterPosition].type == 103){

                val context = holder.itemView.context
                val label = ""
                if (TextUtils.isEmpty(label)) {
                    MobclickAgent.onEvent(
                        context,
                        "0page_addweb_click"
                    )
                } else {
                    MobclickAgent.onEvent(
                        context,
                        "0page_addweb_click",
                        label
                    )
                }
                //添加网址
                holder.itemView.context.startActivity(
                    Intent(
                        holder.itemView.context,
                        QuickEditActivity::class.java
                    )
                )
            } else if (adapter.items[holder.absoluteAdapterPosition].type == 101){
                //查看书签
                BookmarkTwoActivity.start(holder.itemView.context)
            } else if (adapter.items[holder.absoluteAdapterPosition].type == 102){
                //查看历史记录
                HistoryActivity.start(holder.itemView.context)

            } else {
                WindowFragmentActivity.start(holder.itemView.context, adapter.items[holder.absoluteAdapterPosition].link, false)
                // The title is attached as the event label only when it is non-empty, so untitled
                // links are still counted under the same event name.
                val title = adapter.items[holder.absoluteAdapterPosition].title
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(
                        holder.itemView.context,
                        "0page_fastweb_click"
                    )
                } else {
                    MobclickAgent.onEvent(
                        holder.itemView.context,
                        "0page_fastweb_click",
                        title
                    )
                }
            }

        }
    }
}
