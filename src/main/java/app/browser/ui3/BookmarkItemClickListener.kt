/*
 * Handles a tap on a bookmark row. A row of type 0 opens its URL in WindowFragmentActivity; any
 * other type is treated as a folder whose children replace the adapter's list in place. Setting
 * itemType to 2 is what makes BookmarkFragment.interceptBackPress rebuild the top level on back.
 */
package app.browser.ui3

import android.view.View
import app.browser.ui.SoundClickListener
import com.aigestudio.log.Log
import com.valmevik.browser.activity.BookmarkTwoActivity
import com.valmevik.browser.activity.WindowFragmentActivity

class BookmarkItemClickListener(
    val adapter: BookmarkFragment.BookmarkAdapter,
    val holder: BookmarkFragment.BookmarkAdapter.BookmarkHolder,
) : SoundClickListener {

    override fun doClick(v: View) {
        if (adapter.mFilterList[holder.adapterPosition].type == 0) {
            WindowFragmentActivity.start(
                holder.layoutBg!!.context,
                adapter.mFilterList[holder.adapterPosition].url!!, false
            )
            return
        }

        adapter.itemType = 2

        // Read before the clear below, because after clearing, the holder's position no longer
        // points at the folder row.
        val children = adapter.mFilterList[holder.adapterPosition].list!!
        Log.with("strJson=" + children.size).e()
        BookmarkTwoActivity.currentFolder = adapter.mFilterList[holder.adapterPosition].title!!

        adapter.mFilterList.clear()
        adapter.mFilterList.addAll(children)
        adapter.notifyDataSetChanged()
    }
}
