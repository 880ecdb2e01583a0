/*
 * Handles a long press on a bookmark row by marking it selected and opening a popup whose
 * callbacks add the bookmark as a quick link, delete it or rename it. Delete and rename reuse the
 * position captured at press time, while addHome reads the holder's position when the action runs.
 * Both delete and rename pick the data-store folder from BookmarkTwoActivity.pageMode: null in
 * mode 1 and currentFolder in mode 2. Dismissing the popup clears the selection.
 */
package com.valmevik.browser.activity

import android.text.TextUtils
import android.view.View
import com.aigestudio.log.Log
import com.valmevik.browser.activity.BookmarkTwoActivity.BookmarkAdapter
import com.valmevik.browser.activity.BookmarkTwoActivity.BookmarkAdapter.BookmarkViewHolder
import com.valmevik.browser.util.PopupWindowUtils
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.umeng.analytics.MobclickAgent
import kotlin.jvm.internal.Ref
import app.data.BrowserDataStore
import app.dialog.NewBookFileDialog

/**
 * longPressState is a shared mutable box, and each press writes into it whether the row is a
 * folder (type 1), so the caller can read the same value the popup receives.
 */
class BookmarkItemLongClickListener(
    val adapter: BookmarkAdapter,
    val viewHolder: BookmarkViewHolder,
    val longPressState: Ref.BooleanRef
) :
    View.OnLongClickListener {
    override fun onLongClick(view: View?): Boolean {
        Log.with("TYPE==" + adapter.filterList[viewHolder.absoluteAdapterPosition].type).e()
        // This is written even in edit mode, before the edit-mode check.
        longPressState.element = adapter.filterList[viewHolder.absoluteAdapterPosition].type == 1
        if (!BookmarkTwoActivity.editMode) {
            val position = viewHolder.adapterPosition
            // The row is marked so that the redraw includes it as selected, and popupDismiss
            // clears the mark again.
            adapter.selectedPositions.add(viewHolder.adapterPosition)
            (adapter.activity as BookmarkTwoActivity).adapter?.notifyDataSetChanged()

            PopupWindowUtils().showPopupWindow(
                viewHolder.itemView,
                adapter.activity,
                BookmarkPopupCallback(viewHolder, adapter, position),
                false,
                longPressState.element
            )
        }
        // Returning false leaves the long press unconsumed, so the view may also report a normal
        // click when the touch ends.
        return false
    }

    class BookmarkPopupCallback(
        val holder: BookmarkViewHolder,
        val adapter: BookmarkAdapter,
        val position: Int
    ) : PopupWindowUtils.PopupBack {
        override fun addHome() {
            try {
                // At most 7 quick links are kept. With 7 or more already stored, only the toast is
                // shown and nothing is added.
                if (BrowserDataStore.instance().quickLinks.size >= 7) {
                    UserUtil().toast(holder.itemView.context,"最多只能添加7个哦~")
                    return
                }
                // Title and URL come from the row at holder.adapterPosition when the action fires,
                // not from the captured position.
                BrowserDataStore.instance().addQuickLink(
                    NavigationCategory.Item(
                        0,
                        0,
                        adapter.filterList[holder.adapterPosition].title.toString(),
                        "",
                        adapter.filterList[holder.adapterPosition].url.toString(),
                        "",
                        ""
                    )
                )
                UserUtil().toast(holder.itemView.context, "添加成功")
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(holder.itemView.context, "bookmark_longadd0page_click")
                } else {
                    MobclickAgent.onEvent(holder.itemView.context, "bookmark_longadd0page_click", "")
                }
            } catch (e: Exception) {
                // Any exception from the store or the toasts is printed and the action simply
                // ends.
                e.printStackTrace()
            }
        }

        override fun backDelete() {
            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(adapter.activity, "bookmark_longdelete_click")
            } else {
                MobclickAgent.onEvent(adapter.activity, "bookmark_longdelete_click", "")
            }
            // Page modes other than 1 and 2 skip the store, yet the row is still removed from
            // allBookmarks at the captured position below.
            when (BookmarkTwoActivity.pageMode) {
                1 -> BrowserDataStore.instance()
                    .removeBookmark(adapter.filterList[position], null)

                2 -> BrowserDataStore.instance().removeBookmark(
                    adapter.filterList[position],
                    BookmarkTwoActivity.currentFolder
                )
            }
            (adapter.activity as BookmarkTwoActivity).allBookmarks.removeAt(position)
            (adapter.activity as BookmarkTwoActivity).adapter?.notifyDataSetChanged()
        }

        override fun backEdit() {
            Log.with("======adapterPosition=" + adapter.filterList[position].title)
                .e()
            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(adapter.activity, "bookmark_longedit_click")
            } else {
                MobclickAgent.onEvent(adapter.activity, "bookmark_longedit_click", "")
            }
            // The dialog is prefilled with the current title and told whether the row is a folder.
            // The confirmed name arrives in BookmarkRenameCallback.
            val newBookFileDialog = NewBookFileDialog(
                BookmarkRenameCallback(adapter, position),
                "编辑名称",
                adapter.filterList[position].title,
                adapter.filterList[position].type == 1
            )
            newBookFileDialog.show((adapter.activity as BookmarkTwoActivity).supportFragmentManager,null)
        }

        override fun popupDismiss() {
            // This clears every selected position, not only the one onLongClick added.
            adapter.selectedPositions.clear()
            (adapter.activity as BookmarkTwoActivity).adapter?.notifyDataSetChanged()
        }

        class BookmarkRenameCallback(
            val adapter: BookmarkAdapter,
            val position: Int
        ) : NewBookFileDialog.OnFileNameConfirmListener {
            /**
             * renameBookmark takes the folder first, unlike removeBookmark. After the store call,
             * the title is also changed in allBookmarks at the same index, so the list redraws
             * with the new name without a reload.
             */
            override fun onFileNameConfirmed(name: String) {
                when (BookmarkTwoActivity.pageMode) {
                    1 -> BrowserDataStore.instance().renameBookmark(
                        null,
                        adapter.filterList[position], name
                    )

                    2 -> BrowserDataStore.instance().renameBookmark(
                        BookmarkTwoActivity.currentFolder,
                        adapter.filterList[position],
                        name
                    )
                }
                (adapter.activity as BookmarkTwoActivity).allBookmarks[position].title = name
                (adapter.activity as BookmarkTwoActivity).adapter?.notifyDataSetChanged()
            }
        }
    }

}
