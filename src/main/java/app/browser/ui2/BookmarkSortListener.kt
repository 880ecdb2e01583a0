package app.browser.ui2

import android.text.TextUtils
import com.valmevik.browser.activity.BookmarkTwoActivity
import com.valmevik.browser.util.PinyinBookComparator
import com.valmevik.browser.util.PopupWindowUtils
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import java.util.Collections

/**
 * Applies the sort choice from the popup to the activity's lists. allBookmarks is always rebuilt
 * as folders first, then bookmarks, so each group is sorted separately.
 */
class BookmarkSortListener(
    private val activity: BookmarkTwoActivity,
) : PopupWindowUtils.SortBack {

    override fun onNameBook() {
        // With no bookmarks the lists and the stored order are left unchanged, but the click event
        // is still logged.
        if (activity.allBookmarks.size > 0) {
            val comparator = PinyinBookComparator()
            Collections.sort(activity.folders, comparator)
            Collections.sort(activity.bookmarks, comparator)
            activity.allBookmarks.clear()
            activity.allBookmarks.addAll(activity.folders)
            activity.allBookmarks.addAll(activity.bookmarks)
            // The refresh is skipped only while the list is laying out, when RecyclerView refuses
            // it; a list still scrolling takes it.
            if (!activity.bookmarkList!!.isComputingLayout) {
                activity.adapter!!.notifyDataSetChanged()
            }
            // Stored order codes used here: 0 for newest first, 1 for oldest first, 2 for by name.
            MiaLib.preference().user().orderTypeBookmark = 2
        }
        if (!TextUtils.isEmpty("名称顺序")) {
            MobclickAgent.onEvent(activity, "bookmark_sortway_click", "名称顺序")
        } else {
            MobclickAgent.onEvent(activity, "bookmark_sortway_click")
        }
    }

    override fun onNewBook() {
        if (activity.allBookmarks.size > 0) {
            // Back to the stored order first, as a sort by name may have reordered the lists.
            MiaLib.preference().user().orderTypeBookmark = 0
            activity.refreshBookmarks()
            // The lists are only reversed when the sort direction actually changes
            if (activity.isSorted) {
                activity.bookmarks.reverse()
                activity.folders.reverse()
                activity.allBookmarks.clear()
                activity.allBookmarks.addAll(activity.folders)
                activity.allBookmarks.addAll(activity.bookmarks)
                activity.adapter!!.notifyDataSetChanged()
            }
            activity.isSorted = false
            MiaLib.preference().user().orderTypeBookmark = 0
        }
        if (!TextUtils.isEmpty("最新优先")) {
            MobclickAgent.onEvent(activity, "bookmark_sortway_click", "最新优先")
        } else {
            MobclickAgent.onEvent(activity, "bookmark_sortway_click")
        }
    }

    override fun onOldBook() {
        if (activity.allBookmarks.size > 0) {
            // Back to the stored order first, as a sort by name may have reordered the lists.
            MiaLib.preference().user().orderTypeBookmark = 1
            activity.refreshBookmarks()
            // Reversing happens only when coming from newest first, so repeated taps keep the same
            // order.
            if (!activity.isSorted) {
                activity.bookmarks.reverse()
                activity.folders.reverse()
                activity.allBookmarks.clear()
                activity.allBookmarks.addAll(activity.folders)
                activity.allBookmarks.addAll(activity.bookmarks)
                activity.adapter!!.notifyDataSetChanged()
            }
            activity.isSorted = true
            MiaLib.preference().user().orderTypeBookmark = 1
        }
        if (!TextUtils.isEmpty("最旧优先")) {
            MobclickAgent.onEvent(activity, "bookmark_sortway_click", "最旧优先")
        } else {
            MobclickAgent.onEvent(activity, "bookmark_sortway_click")
        }
    }
}
