/*
 * Handles a tap on a bookmark row's add button by copying that row's title and URL into the
 * quick-link list kept by BrowserDataStore, then showing a toast and sending an analytics event.
 * The row is read from the adapter's mFilterList at the holder's current adapter position, so the
 * click uses whatever list the adapter shows at that moment.
 */
package app.browser.ui3

import android.text.TextUtils
import android.view.View
import app.browser.ui.SoundClickListener
import app.data.BrowserDataStore
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.umeng.analytics.MobclickAgent

class AddBookmarkClickListener(
    val holder: BookmarkFragment.BookmarkAdapter.BookmarkHolder,
    val adapter: BookmarkFragment.BookmarkAdapter,
) : SoundClickListener {

    override fun doClick(v: View) {
        try {
            // The cap is checked against the stored count before adding: with 7 links already
            // stored, only the toast shows and nothing is added.
            if (BrowserDataStore.Holder.instance.getQuickLinks().size >= 7) {
                UserUtil().toast(holder.itemView.context, "最多只能添加7个哦~")
                return
            }
            BrowserDataStore.Holder.instance.addQuickLink(
                NavigationCategory.Item(
                    0,
                    0,
                    adapter.mFilterList[holder.adapterPosition].title.toString(),
                    "",
                    adapter.mFilterList[holder.adapterPosition].url.toString(),
                    "",
                    ""
                )
            )
            UserUtil().toast(holder.itemView.context, "添加成功")
            val title = ""
            if (TextUtils.isEmpty(title))
                MobclickAgent.onEvent(holder.itemView.context, "addweb_bookmarkweb_count")
            else
                MobclickAgent.onEvent(holder.itemView.context,
                    "addweb_bookmarkweb_count",
                    title)
        } catch (e: Exception) {
            // Any failure in the lookup or the store calls is only printed, and no success toast
            // is shown.
            e.printStackTrace()
        }
    }
}
