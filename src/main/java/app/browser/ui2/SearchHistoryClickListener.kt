/*
 * Handles a click on one search-history item. In mode 1 the stored record is deleted on the IO
 * dispatcher without waiting, while the item view is removed at once, and the history section is
 * hidden when no items remain. In any other mode an analytics event is logged and a window opens
 * on the search URL built from the item's text.
 */
package app.browser.ui2

import android.net.Uri
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import app.browser.ui.SoundClickListener
import com.valmevik.browser.activity.MiaSearchEntranceActivity
import com.valmevik.browser.activity.WindowFragmentActivity
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.SearchHistory
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SearchHistoryClickListener(
    val mode: Int,
    val activity: MiaSearchEntranceActivity,
    val itemView: View,
    val textView: TextView,
    val history: SearchHistory
) : SoundClickListener {

    override fun doClick(v: View) {
        if (mode == 1) {
            activity.launch(Dispatchers.IO) {
                MiaLib.db().mia().searchHistory().delHistory(history)
            }
            activity.flowLayout.removeView(itemView)
            if (activity.flowLayout.childCount == 0) {
                activity.layoutHistory.visibility = View.GONE
            }
        } else {
            val text = ""
            if (TextUtils.isEmpty(text)) {
                MobclickAgent.onEvent(activity, "search_historyenter_click")
            } else {
                MobclickAgent.onEvent(activity, "search_historyenter_click", text)
            }
            // The item text is URI-encoded before it is formatted in, so a query such as "a b" is
            // inserted as "a%20b".
            WindowFragmentActivity.start(
                activity,
                String.format(activity.searchUrlFormat, Uri.encode(textView.text.toString())),
                false
            )
        }
    }
}
