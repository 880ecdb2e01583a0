/*
 * Click handler for a quick-web item that picks a screen by the item's type. Type 101 opens
 * bookmarks, type 102 opens history, and any other type opens the item's link in a window
 * activity.
 */
package app.browser.ui3

import android.view.View
import app.browser.ui.SoundClickListener
import com.valmevik.browser.activity.BookmarkTwoActivity
import com.valmevik.browser.activity.HistoryActivity
import com.valmevik.browser.activity.WindowFragmentActivity

internal class FastWebItemListener(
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
        if (adapter.items[holder.absoluteAdapterPosition].type == 101) {
            BookmarkTwoActivity.start(holder.itemView.context)
        } else if(adapter.items[holder.absoluteAdapterPosition].type == 102) {
            HistoryActivity.start(holder.itemView.context)
        }else{
            // Every type other than 101 and 102 falls through to here, so such items need a usable
            // link.
            WindowFragmentActivity.open(holder.itemView.context, adapter.items[holder.absoluteAdapterPosition].link, false)
        }
    }

}
