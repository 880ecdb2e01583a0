/*
 * Handles a tap on a bookmark row and picks one of four paths from state kept as statics on
 * BookmarkTwoActivity. In edit mode it toggles the row's selection and restyles it. In pageMode 3
 * it moves the beans in movingBooks into the tapped folder. On a type 0 row it opens the
 * bookmark's URL and finishes the activity, and on any other row it shows that folder's children.
 * Each path reads the row from adapter.filterList by the holder's adapterPosition at click time.
 */
package com.valmevik.browser.activity

import android.graphics.Color
import android.text.TextUtils
import android.view.View
import app.browser.ui.SoundClickListener
import app.data.BrowserDataStore
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.activity.BookmarkTwoActivity.BookmarkAdapter
import com.valmevik.browser.activity.BookmarkTwoActivity.BookmarkAdapter.BookmarkViewHolder
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import com.umeng.analytics.MobclickAgent

class BookmarkItemClickListener(
    val adapter: BookmarkAdapter,
    val viewHolder: BookmarkViewHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        if (BookmarkTwoActivity.editMode) {
            // Every toggle clears allChecked first, and only the adding branch below can set it
            // again.
            adapter.allChecked = false
            if (adapter.selectedPositions.contains(viewHolder.adapterPosition)) {
                adapter.selectedPositions.remove(viewHolder.adapterPosition)
                viewHolder.bgLayout!!.isSelected = false
                // The short drawable is chosen whenever the sort icon is visible, and the
                // selecting branch below makes the same choice with its _y drawables.
                viewHolder.bgLayout!!.setBackgroundResource(if (viewHolder.sortIcon!!.visibility == View.VISIBLE) R.drawable.bookmark_item_bg_short else R.drawable.bookmark_item_bg)
                if (adapter.filterList[viewHolder.adapterPosition].type == 1) viewHolder.typeIcon!!.setImageResource(
                    R.drawable.book_file_n
                ) else viewHolder.typeIcon!!.setImageResource(R.drawable.bookmark_type_n)
                viewHolder.titleText!!.setTextColor(Color.parseColor("#ffffff"))
                viewHolder.checkIcon!!.setImageResource(R.drawable.bookmark_check_n)
            } else {
                adapter.selectedPositions.add(viewHolder.adapterPosition)
                // allChecked becomes true only when every filtered row is selected. With 5 rows
                // and 4 already selected, this tap makes the size 5, and 5 == 5. The contains
                // check above keeps a position from being added twice, so the count stays exact.
                adapter.allChecked = adapter.selectedPositions.size == adapter.filterList.size
                viewHolder.bgLayout!!.isSelected = true
                viewHolder.bgLayout!!.setBackgroundResource(if (viewHolder.sortIcon!!.visibility == View.VISIBLE) R.drawable.bookmark_item_bg_short_y else R.drawable.bookmark_item_bg_y)
                if (adapter.filterList[viewHolder.adapterPosition].type == 1) viewHolder.typeIcon!!.setImageResource(
                    R.drawable.book_file_y
                ) else viewHolder.typeIcon!!.setImageResource(R.drawable.bookmark_type_y)
                viewHolder.titleText!!.setTextColor(Color.parseColor("#525558"))
                viewHolder.checkIcon!!.setImageResource(R.drawable.bookmark_check_y)
            }
        } else if (BookmarkTwoActivity.pageMode == 3) {
            // moving bookmarks into the tapped folder
            Log.with("isMove=" + BookmarkTwoActivity.movingBooks.size).e()
            Log.with("==========mOVE=" + BookmarkTwoActivity.currentFolder + adapter.filterList[viewHolder.adapterPosition].title)
                .e()
            // If the tapped folder is the one the beans came from, nothing is written, but the
            // move state below is still reset.
            if (!TextUtils.equals(
                    BookmarkTwoActivity.currentFolder,
                    adapter.filterList[viewHolder.adapterPosition].title
                )
            ) {
                // Every bean is added to the target folder before any is removed from
                // currentFolder.
                for (bean in BookmarkTwoActivity.movingBooks) {
                    Log.with("==========mOVE=$bean").e()
                    BrowserDataStore.instance()
                        .addBookmark(bean, adapter.filterList[viewHolder.adapterPosition].title)
                }
                for (bean in BookmarkTwoActivity.movingBooks) {
                    BrowserDataStore.instance().removeBookmark(bean, BookmarkTwoActivity.currentFolder)
                }
            }
            // Move mode is left for every outcome: the folder, the mode and the moving set return
            // to the top-level list (pageMode 1) before the reload.
            BookmarkTwoActivity.currentFolder = ""
            BookmarkTwoActivity.pageMode = 1
            BookmarkTwoActivity.movingBooks.clear()
            adapter.isEditMode = false
            (adapter.activity as BookmarkTwoActivity).refreshBookmarks()
        } else if (adapter.filterList[viewHolder.adapterPosition].type == 0) {
            // The !! throws on a null title. An empty title sends the event without a label, and
            // any other title is sent as the label.
            val title = adapter.filterList[viewHolder.adapterPosition].title!!
            if (TextUtils.isEmpty(title)) {
                MobclickAgent.onEvent(adapter.activity, "bookmark_enterweb_click")
            } else {
                MobclickAgent.onEvent(adapter.activity, "bookmark_enterweb_click", title)
            }
            WindowFragmentActivity.openUrl(
                viewHolder.bgLayout!!.context,
                adapter.filterList[viewHolder.adapterPosition].url!!, false
            )
            adapter.notifyDataSetChanged()
            adapter.activity.finish()
        } else {
            (adapter.activity as BookmarkTwoActivity).setTitle(adapter.filterList[viewHolder.adapterPosition].title.toString())
            val folderItems: ArrayList<BookMarkBean> =
                adapter.filterList[viewHolder.adapterPosition].list!!
            Log.with("strJson=" + folderItems.size).e()
            // currentFolder is set together with pageMode 2, so the long-press delete and rename,
            // which pass currentFolder in pageMode 2, act on this folder.
            BookmarkTwoActivity.currentFolder = adapter.filterList[viewHolder.adapterPosition].title!!
            adapter.replaceData(adapter.filterList[viewHolder.adapterPosition].list)
            BookmarkTwoActivity.pageMode = 2
        }
    }

}
