/*
 * Shows the bookmarks stored in the local database as a list, and lets the user reorder them,
 * search them, select and delete several at once, back them up to the server and restore them from
 * a downloaded file. Loading runs on the IO dispatcher, then a task on the main thread builds a
 * fresh BookmarkAdapter over the bookmarks list and applies the saved order preference (0 newest
 * first, 1 oldest first, 2 by PinyinComparator). Clicks go to doClick, which branches on the view
 * id, and typing in the search box goes through onTextChanged into BookmarkFilter. The bookmarks
 * list is handed to the adapter as both its data and its initial mFilterList, so in-place sorts
 * show up directly until a search swaps mFilterList for a new list. Leaving edit mode takes the
 * same steps each time: clear multiSelect and editing, call setEditMode, notify the adapter, and
 * restore the toolbar icons.
 */
package com.valmevik.browser.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.browser.ui2.BasePermissionActivity
import base.showToast

import app.browser.ui.SoundClickListener

import com.aigestudio.log.Log
import com.google.gson.GsonBuilder
import com.valmevik.browser.R
import com.valmevik.browser.util.PinyinComparator
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.BookmarkHistory
import com.valmevik.lib.database.mia.entity.Window
import com.scwang.smart.refresh.layout.SmartRefreshLayout

import app.dialog.ToastDialog

import app.util.setOnClick

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import app.base.StringResponseCallback
import app.base.StringResponseListener

import okhttp3.Call
import okhttp3.OkHttpClient
import okhttp3.Request

import org.json.JSONArray

import java.util.Collections

/**
 * Registered in onCreate as the click listener of the toolbar and menu views, with doClick
 * branching on the clicked id, and as the TextWatcher of the search field.
 */
class BookmarkActivity : BasePermissionActivity(), SoundClickListener, TextWatcher {
    /** 全选 */
    var allChecked = false

    /** 是否旧书签在前 */
    var oldestFirst = true
    /**
     * The three order rows are bound in onCreate and send their clicks to doClick, where each
     * rewrites the list order and stores its code in orderTypeBookmark.
     */
    lateinit var newOrder: LinearLayoutCompat

    lateinit var oldOrder: LinearLayoutCompat
    lateinit var nameOrder: LinearLayoutCompat

    /**
     * Empty-state view, bound in onCreate. The delete paths and the restore task make it visible
     * when no bookmarks are left.
     */
    lateinit var llNoBookmark: LinearLayoutCompat

    /** 书签列表 */
    var recyclerView: RecyclerView? = null

    /** 适配器 */
    var adapter: BookmarkAdapter? = null
    /**
     * Whether the rows are in checkbox mode. It is passed to adapter.setEditMode, and every way
     * out of multi-select sets it back to false.
     */
    var editing: Boolean = false

    /**
     * multiSelect is a static field, so it is shared by every instance of this activity and read
     * directly by BookmarkAdapter while it binds and handles clicks.
     */
    companion object {
        /** 多选模式 */
        @JvmField
        var multiSelect = false
    }

    /**
     * The one list that loading, sorting and deleting change. The adapter gets this same instance
     * as data and as mFilterList, so reversing or sorting it in place moves the rows with no copy.
     */
    var bookmarks: ArrayList<BookmarkHistory> = ArrayList()

    /**
     * Handles every click by view id. The toolbar icons change role with multiSelect: the delete
     * icon opens the backup menu in normal mode and deletes in multi-select mode, and the edit and
     * search icons are hidden while selecting.
     */
    override fun doClick(v: View) {
        when (v.id) {
            R.id.back_bookmark_iv -> {
                // In multi-select mode the back icon only leaves selection and restores the normal
                // toolbar. It closes the screen only when not selecting, the same as
                // onBackPressed.
                if (multiSelect) {
                    multiSelect = false
                    editing = false
                    adapter!!.setEditMode(editing)
                    adapter!!.notifyDataSetChanged()
                    this.findViewById<ImageView>(R.id.bookmark_delete_iv).setImageResource(R.drawable.more_bookmark)
                    this.findViewById<ImageView>(R.id.bookmark_search_iv).visibility = View.VISIBLE
                    this.findViewById<ImageView>(R.id.bookmark_edit_iv).visibility = View.VISIBLE
                    this.findViewById<TextView>(R.id.bookmark_all_check).visibility = View.GONE
                } else {
                    finish()
                }
            }
            R.id.bookmark_edit_iv -> {
                // Edit mode is refused with a toast when there is nothing to select.
                if (bookmarks.size == 0) {
                    showToast(this,"当前还没有书签数据哦~")
                } else {
                    this.findViewById<LinearLayoutCompat>(R.id.order_layout).visibility =
                        View.GONE
                    this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                        View.GONE
                    // The edit icon is hidden as soon as edit mode starts, and each exit sets
                    // editing back to false, so this toggle turns checkbox mode on in practice.
                    editing = !editing
                    adapter!!.setEditMode(editing)
                    adapter!!.notifyDataSetChanged()
                    multiSelect = true
                    this.findViewById<ImageView>(R.id.bookmark_delete_iv).setImageResource(R.drawable.icon_delete_iv)
                    this.findViewById<ImageView>(R.id.bookmark_search_iv).visibility = View.GONE
                    this.findViewById<ImageView>(R.id.bookmark_edit_iv).visibility = View.GONE
                    this.findViewById<TextView>(R.id.bookmark_all_check).visibility = View.VISIBLE
                }

            }
            R.id.bookmark_all_check -> {
                // Select-all works on the rows now shown. With 5 rows in mFilterList the set
                // becomes {0, 1, 2, 3, 4}. Turning it off empties the set even if rows were picked
                // one by one before.
                allChecked = !allChecked
                adapter!!.allChecked = allChecked
                // 如果取消全选，清空选择列表
                if (!allChecked) {
                    adapter!!.multiSelectedList.clear()
                } else {
                    // 全选时，选中 mFilterList 的全部索引
                    val itemCount = adapter!!.mFilterList.size
                    if (itemCount > 0) {
                        for (i in 0 until itemCount) {
                            // multiSelectedList is a set, so selecting all again adds no
                            // duplicates.
                            adapter!!.multiSelectedList.add(i)
                        }
                    }
                }
                adapter!!.notifyDataSetChanged()
            }
            // This icon does one of three things: delete the selection in multi-select mode, show
            // a hint dialog when nothing is selected, or open and close the backup menu outside
            // multi-select mode.
            R.id.bookmark_delete_iv -> {
                val deletedBookmarks: ArrayList<BookmarkHistory> = arrayListOf()
                if (multiSelect) {
                    if (adapter!!.multiSelectedList.size > 0) {
                        // multiSelect is cleared before the database work starts, so rows bound
                        // from now on no longer add their positions to the selection set.
                        multiSelect = false
                        if (bookmarks.size == 0) {
                            return
                        }
                        //  如果全选，删除所有
                        if (adapter!!.allChecked) {
                            launch(Dispatchers.IO) {
                                MiaLib.db().mia().bookmark().clear()
                                // The shown lists change on the main thread, where the list reads them.
                                withContext(Dispatchers.Main) {
                                bookmarks.clear()
                                adapter!!.mFilterList.clear() // 同步清空过滤列表
                                    if (bookmarks.isEmpty()) {
                                        llNoBookmark.visibility = View.VISIBLE
                                    }
                                    editing = false
                                    adapter!!.setEditMode(editing)
                                    adapter!!.notifyDataSetChanged()
                                    findViewById<ImageView>(R.id.bookmark_delete_iv).setImageResource(R.drawable.more_bookmark)
                                    findViewById<ImageView>(R.id.bookmark_search_iv).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.bookmark_edit_iv).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.bookmark_all_check).visibility = View.GONE
                                }
                            }
                        } else {
                            // Partial delete: the selected rows are resolved to BookmarkHistory
                            // objects from mFilterList, then each is removed from the database
                            // with delBookmark on the IO dispatcher.
                            launch(Dispatchers.IO) {
                                multiSelect = false
                                // 按选中位置收集要删除的书签
                                for (position in adapter!!.multiSelectedList) {
                                    // Positions index the adapter's rows, mFilterList. Every target
                                    // is collected first and removed afterwards, because removing
                                    // them one at a time would shift the positions of those still
                                    // to come.
                                    deletedBookmarks.add(adapter!!.mFilterList[position])
                                }
                                for (history in deletedBookmarks) {
                                    MiaLib.db().mia().bookmark().delBookmark(history)
                                }
                                // The shown lists change on the main thread, where the list reads them.
                                withContext(Dispatchers.Main) {
                                // Both lists are trimmed. When mFilterList is the same instance as
                                // bookmarks, the second removeAll finds nothing left and changes
                                // nothing. After a search it removes the rows from the separate
                                // filtered list.
                                bookmarks.removeAll(deletedBookmarks)
                                adapter!!.mFilterList.removeAll(deletedBookmarks)
                                    if (bookmarks.isEmpty()) {
                                        llNoBookmark.visibility = View.VISIBLE
                                    }
                                    editing = false
                                    adapter!!.setEditMode(editing)
                                    adapter!!.notifyDataSetChanged()
                                    findViewById<ImageView>(R.id.bookmark_delete_iv).setImageResource(R.drawable.more_bookmark)
                                    findViewById<ImageView>(R.id.bookmark_search_iv).visibility = View.VISIBLE
                                    findViewById<ImageView>(R.id.bookmark_edit_iv).visibility = View.VISIBLE
                                    findViewById<TextView>(R.id.bookmark_all_check).visibility = View.GONE
                                }
                            }
                        }
                        // This return is needed. multiSelect is already false here, so falling
                        // through would reach the !multiSelect branch below and open the backup
                        // menu after a delete.
                        return
                    }
                }
                // Reached in multi-select mode with an empty selection, which shows a hint dialog,
                // or outside multi-select mode, where the icon opens the backup menu or, if it is
                // open, closes it together with the order menu.
                if (multiSelect && adapter!!.multiSelectedList.size == 0) {
                    val dialog = ToastDialog(R.drawable.edit_name_succeed, R.string.bookmark_delete)
                    dialog.show(supportFragmentManager, null)
                } else if (!multiSelect) {
                    if (this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility == View.VISIBLE) {
                        this.findViewById<LinearLayoutCompat>(R.id.order_layout).visibility =
                            View.GONE
                        this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                            View.GONE
                    } else {
                        this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                            View.VISIBLE
                    }
                }
            }
            // Search swaps the edit toolbar for the search toolbar and closes both menus. The list
            // is filtered only once text is typed.
            R.id.bookmark_search_iv -> {
                if (bookmarks.size == 0) {
                    showToast(this,"当前还没有书签数据哦~")
                } else {
                    this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                        View.GONE
                    this.findViewById<LinearLayoutCompat>(R.id.order_layout).visibility =
                        View.GONE
                    this.findViewById<ConstraintLayout>(R.id.edit_view).visibility = View.GONE
                    this.findViewById<ConstraintLayout>(R.id.search_view).visibility = View.VISIBLE

                }

            }

            // Cancel first filters with an empty query, and publishResults then points mFilterList
            // back at the full data list. Clearing the text fires onTextChanged, which for blank
            // text only hides the close icon. Then the keyboard is hidden.
            R.id.cancel_tv -> {
                BookmarkAdapter.BookmarkFilter(adapter!!).filter("")
                this.findViewById<ConstraintLayout>(R.id.search_view).visibility = View.GONE
                this.findViewById<ConstraintLayout>(R.id.edit_view).visibility = View.VISIBLE
                this.findViewById<EditText>(R.id.bookmark_search_et).setText("")
                (getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager)
                    ?.hideSoftInputFromWindow(
                        this.findViewById<EditText>(R.id.bookmark_search_et).windowToken,  /*flags*/0
                    )
            }

            R.id.search_close_iv -> {
                this.findViewById<EditText>(R.id.bookmark_search_et).setText("")
            }
            // Newest first reverses the list only when it is currently oldest first, so a second
            // tap does not flip it back. Timestamps [1, 2, 3] with oldestFirst true become [3, 2,
            // 1]. Code 0 is saved for the next load.
            R.id.new_order_layout -> {
                if (bookmarks.size > 0) {
                    if (oldestFirst) {
                        bookmarks.reverse()
                        adapter!!.notifyDataSetChanged()
                    }
                    oldestFirst = false
                    this.findViewById<LinearLayoutCompat>(R.id.order_layout).visibility =
                        View.GONE
                    this.findViewById<ImageView>(R.id.name_order_iv)
                        .setImageResource(R.drawable.check_no)
                    this.findViewById<ImageView>(R.id.new_order_iv)
                        .setImageResource(R.drawable.check_yes)
                    this.findViewById<ImageView>(R.id.old_order_iv)
                        .setImageResource(R.drawable.check_no)
                    MiaLib.preference().user().orderTypeBookmark = 0
                }
            }
            // Oldest first mirrors the branch above: reverse only when the list is newest first,
            // then save code 1.
            R.id.old_order_layout -> {
                if (bookmarks.size > 0) {
                    if (!oldestFirst) {
                        bookmarks.reverse()
                        adapter!!.notifyDataSetChanged()
                    }
                    oldestFirst = true
                    this.findViewById<LinearLayoutCompat>(R.id.order_layout).visibility =
                        View.GONE
                    this.findViewById<ImageView>(R.id.name_order_iv)
                        .setImageResource(R.drawable.check_no)
                    this.findViewById<ImageView>(R.id.new_order_iv)
                        .setImageResource(R.drawable.check_no)
                    this.findViewById<ImageView>(R.id.old_order_iv)
                        .setImageResource(R.drawable.check_yes)
                    MiaLib.preference().user().orderTypeBookmark = 1
                }
            }
            // Name order sorts both lists with PinyinComparator. When they are the same instance
            // the second sort leaves the order as it is. oldestFirst is left unchanged, and code 2
            // is saved.
            R.id.name_order_layout -> {
                if (bookmarks.size > 0) {
                    //  排序
                    this.findViewById<ImageView>(R.id.name_order_iv)
                        .setImageResource(R.drawable.check_yes)
                    this.findViewById<ImageView>(R.id.new_order_iv)
                        .setImageResource(R.drawable.check_no)
                    this.findViewById<ImageView>(R.id.old_order_iv)
                        .setImageResource(R.drawable.check_no)
                    this.findViewById<LinearLayoutCompat>(R.id.order_layout).visibility =
                        View.GONE
                    val pinyinComparator = PinyinComparator()
                    Collections.sort(bookmarks, pinyinComparator)
                    Collections.sort(adapter!!.mFilterList, pinyinComparator)
                    // The refresh is skipped only while the list computes its layout, because
                    // RecyclerView throws IllegalStateException if the adapter is notified then. A
                    // list still scrolling takes the refresh.
                    if (!recyclerView!!.isComputingLayout) {
                        adapter!!.notifyDataSetChanged()
                    }
                    MiaLib.preference().user().orderTypeBookmark = 2
                }
            }
            // Opens the order menu in place of the backup menu. With no bookmarks it only closes
            // the backup menu.
            R.id.order_layout_opt -> {
                if (bookmarks.size == 0) {
                    this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                        View.GONE
                } else {
                    this.findViewById<LinearLayoutCompat>(R.id.order_layout).visibility =
                        View.VISIBLE
                    this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                        View.GONE
                }

            }
            // Backup needs a stored user. userInfo must not be null, and an empty string means not
            // logged in, which shows a login hint and closes the menu.
            R.id.back_bookmark_opt -> {
                if (bookmarks.size == 0) {
                    this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                        View.GONE
                } else {
                    val userInfo = MiaLib.preference().user().userInfo
                    if (userInfo!!.isEmpty()) {
                        val dialog = ToastDialog(
                            R.drawable.edit_name_succeed, R.string.toast_nologin
                        )
                        dialog.show(supportFragmentManager, null)
                        this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                            View.GONE
                    } else {
                        // On the IO dispatcher the table is read and logged row by row, then
                        // serialised by Gson with HTML escaping off, so characters such as & and =
                        // in URLs stay literal in the JSON. That JSON is uploaded, and the success
                        // dialog runs on the main thread.
                        launch(Dispatchers.IO) {
                            for (bookmarkHistory in MiaLib.db().mia().bookmark().getBookmark()) {
                                Log.with("strJson=${bookmarkHistory}").e()
                            }
                            val gson = GsonBuilder().disableHtmlEscaping().create()
                            Log.with("strJson=${gson.toJson(MiaLib.db().mia().bookmark().getBookmark())}")
                                .e()
                            val response =
                                MiaLib.http().mia().bookmark(gson.toJson(MiaLib.db().mia().bookmark().getBookmark()))
                            // A failed upload (null) shows no success.
                            for (bookMarkResp in response ?: return@launch) {
                                Log.with("strJson=${bookMarkResp}").e()
                            }
                            withContext(Dispatchers.Main) {
                                findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                                    View.GONE
                                val dialog = ToastDialog(
                                    R.drawable.edit_name_succeed, R.string.back_bookmark
                                )
                                dialog.show(supportFragmentManager, null)
                            }
                        }
                    }
                }
            }
            // Restore also needs a logged-in user. It asks the server for stored backups,
            // downloads the file_url of the first entry and hands the body to
            // RestoreBookmarksCallback. A null or empty answer does nothing visible.
            R.id.bookmark_opt -> {
                val userInfo = MiaLib.preference().user().userInfo
                if (userInfo!!.isEmpty()) {
                    val dialog = ToastDialog(
                        R.drawable.edit_name_succeed, R.string.toast_nologin
                    )
                    dialog.show(supportFragmentManager, null)
                    this.findViewById<LinearLayoutCompat>(R.id.backups_layout).visibility =
                        View.GONE
                } else {
                    launch(Dispatchers.IO) {
                        val response = MiaLib.http().mia().bookmarkQuery()
                        if (response != null && response.isNotEmpty()) {
                            restoreBookmark(response[0].file_url, RestoreBookmarksCallback(this@BookmarkActivity))
                        }
                    }

                }
            }
        }
    }

    /** 加载书签 */
    private class LoadBookmarksCoroutine(
        private val activity: BookmarkActivity
    ) {
        /** 执行获取书签 */
        suspend fun invoke() {
            // Runs on the IO dispatcher, called from onCreate. The list is refilled before any
            // adapter exists, and the adapter is then built on the main thread by
            // OnRefreshBookmarksTask.
            activity.bookmarks.clear()
            activity.bookmarks.addAll(MiaLib.db().mia().bookmark().getBookmark())
            withContext(Dispatchers.Main) {
                OnRefreshBookmarksTask(activity).invoke()
            }
        }

    }

    /** 刷新书签任务 */
    private class OnRefreshBookmarksTask(
        private val activity: BookmarkActivity
    ) : () -> Unit {
        /** 执行任务 */
        override fun invoke() {
            // Runs on the main thread once loading is done. It shows or hides the empty view, sets
            // a fresh adapter, then puts the list and the order checkmarks into the saved order.
            if (activity.bookmarks.isEmpty()) {
                activity.findViewById<LinearLayoutCompat>(R.id.ll_no_bookmark).visibility =
                    View.VISIBLE
            } else {
                activity.findViewById<LinearLayoutCompat>(R.id.ll_no_bookmark).visibility =
                    View.GONE
            }
            activity.adapter =
                BookmarkAdapter(activity.bookmarks, activity.bookmarks, activity)
            activity.recyclerView!!.setAdapter(activity.adapter)
            val preference = MiaLib.preference().user()
            val orderTypeBookmark = preference.orderTypeBookmark
            // Codes 0 and 1 sort by timestamp rather than reversing, which sets up the order that
            // oldestFirst describes for the new and old buttons. Timestamps 5, 9, 2 become 9, 5, 2
            // under code 0. Any other value keeps the database order and leaves the checkmarks
            // untouched.
            if (orderTypeBookmark == 0) {
                activity.findViewById<ImageView>(R.id.name_order_iv)
                    .setImageResource(R.drawable.check_no)
                activity.findViewById<ImageView>(R.id.new_order_iv)
                    .setImageResource(R.drawable.check_yes)
                activity.findViewById<ImageView>(R.id.old_order_iv)
                    .setImageResource(R.drawable.check_no)
                activity.oldestFirst = false
                activity.bookmarks.sortByDescending { it.timestamp }
                activity.adapter!!.notifyDataSetChanged()
            } else if (orderTypeBookmark == 1) {
                activity.findViewById<ImageView>(R.id.name_order_iv)
                    .setImageResource(R.drawable.check_no)
                activity.findViewById<ImageView>(R.id.new_order_iv)
                    .setImageResource(R.drawable.check_no)
                activity.findViewById<ImageView>(R.id.old_order_iv)
                    .setImageResource(R.drawable.check_yes)
                activity.oldestFirst = true
                activity.bookmarks.sortBy { it.timestamp }
                activity.adapter!!.notifyDataSetChanged()
            } else if (orderTypeBookmark == 2) {
                activity.findViewById<ImageView>(R.id.name_order_iv)
                    .setImageResource(R.drawable.check_yes)
                activity.findViewById<ImageView>(R.id.new_order_iv)
                    .setImageResource(R.drawable.check_no)
                activity.findViewById<ImageView>(R.id.old_order_iv)
                    .setImageResource(R.drawable.check_no)
                Collections.sort(activity.bookmarks, PinyinComparator())
                if (activity.recyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                    if (!activity.recyclerView!!.isComputingLayout) {
                        activity.adapter!!.notifyDataSetChanged()
                    }
                }
            }
        }
    }

    /**
     * 书签适配器
     *
     * @param data 所有书签
     * @param mFilterList 过滤后的书签
     * @param activity 活动
     * @param showCheckBox 显示复选框
     * @param allChecked 是否全选
     * @param multiSelectedList 已选位置
     */
    class BookmarkAdapter(
        private val data: ArrayList<BookmarkHistory>,
        /** 搜索过滤结果集 - var 以便 Filter 更新它 */
        var mFilterList: ArrayList<BookmarkHistory>,
        private val activity: Activity,
        private var showCheckBox: Boolean = false,
        var allChecked: Boolean = false,
        val multiSelectedList: MutableSet<Int> = mutableSetOf(),
    ) : RecyclerView.Adapter<BookmarkAdapter.BookmarkViewHolder>(), Filterable {

        /** ViewHolder */
        class BookmarkViewHolder(
            view: View, adapter: BookmarkAdapter
        ) : RecyclerView.ViewHolder(view) {

            /**
             * The five views are looked up once per holder. The bind code dereferences each with
             * !!, so item_bookmark must contain every one of these ids. Only the visibility of
             * sortIcon is read, and it picks the short or full-width background.
             */
            var sortIcon: ImageView? = view.findViewById(R.id.bookmark_sort_iv)
            var checkIcon: ImageView? = view.findViewById(R.id.bookmark_check_iv)
            var itemBackground: View? = view.findViewById(R.id.bookmark_bg_ll)
            var typeIcon: ImageView? = view.findViewById(R.id.bookmark_type_iv)
            var titleText: TextView? = view.findViewById(R.id.bookmark_text_tv)

        }

        /** 返回项数 */
        override fun getItemCount(): Int {
            // 项数由过滤后的列表决定
            return mFilterList.size
        }

        /** 绑定 ViewHolder */
        override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
            // position indexes mFilterList, the rows shown, not the full data list, so titles and
            // URLs follow the current search result.
            holder.titleText!!.text = mFilterList[position].title

            // Selection is tracked by row position in multiSelectedList. The views themselves are
            // reused across positions, so each bind redraws the state from the set.
            holder.itemBackground!!.isSelected = multiSelectedList.contains(position)

            // 背景
            if (showCheckBox) {
                // In checkbox mode the check icon is shown. The background set in this block is
                // then replaced below by the selected or unselected background, which is chosen by
                // the visibility of sortIcon.
                holder.checkIcon!!.visibility = View.VISIBLE
                holder.itemBackground!!.setBackgroundResource(R.drawable.bookmark_item_bg_short)
            } else {
                holder.itemBackground!!.setBackgroundResource(R.drawable.bookmark_item_bg)
                holder.checkIcon!!.visibility = View.GONE
            }

            // 选中状态
            val isSelected = multiSelectedList.contains(position)

            // A row is drawn selected when its position is in the set or when allChecked is on.
            // With allChecked true and an empty set, every bound row is still drawn selected.
            if (!isSelected && !allChecked) {
                // 非选中状态
                holder.itemBackground!!.setBackgroundResource(
                    if (holder.sortIcon!!.visibility != View.VISIBLE) R.drawable.bookmark_item_bg else R.drawable.bookmark_item_bg_short
                )
                holder.typeIcon!!.setImageResource(R.drawable.bookmark_type_n)
                holder.titleText!!.setTextColor(Color.parseColor("#ffffff"))
                holder.checkIcon!!.setImageResource(R.drawable.bookmark_check_n)
            } else {
                // 选中状态
                holder.itemBackground!!.isSelected = true
                holder.itemBackground!!.setBackgroundResource(
                    if (holder.sortIcon!!.visibility == View.VISIBLE) R.drawable.bookmark_item_bg_short_y else R.drawable.bookmark_item_bg_y
                )
                holder.typeIcon!!.setImageResource(R.drawable.bookmark_type_y)
                holder.titleText!!.setTextColor(Color.parseColor("#525558"))
                holder.checkIcon!!.setImageResource(R.drawable.bookmark_check_y)

                // 多选模式下记录选中位置
                if (multiSelect) {
                    // While multi-select mode is on, binding a row drawn as selected records its
                    // position, so rows drawn selected under select-all join the set as they
                    // scroll into view. The set keeps each position only once.
                    multiSelectedList.add(holder.adapterPosition)
                }
            }
            // 点击事件
            holder.itemView.setOnClick {
                if (!showCheckBox) {
                    // 普通浏览模式
                    // The result is set and the browser window is also started before this screen
                    // closes, so the URL is handed over both as a result and as a new intent.
                    val intent = Intent(activity, WindowFragmentActivity::class.java)
                    // The URL is read at holder.adapterPosition, the holder's current row at click
                    // time, rather than the position captured when the row was bound.
                    intent.putExtra("url", mFilterList[holder.adapterPosition].url) // 使用过滤后的列表取 URL
                    intent.putExtra("key_extra_window", Window(urlStart = mFilterList[holder.adapterPosition].url))
                    activity.setResult(Activity.RESULT_OK, intent)
                    activity.startActivity(intent)
                    activity.finish()
                } else {
                    // 多选模式
                    val itemView = holder.itemView

                    // In checkbox mode a tap flips the row's selected flag, redraws its drawables
                    // and updates the set with the holder's current position.
                    val targetPos = holder.adapterPosition

                    if (itemView.isSelected) {
                        itemView.isSelected = false
                        itemView.setBackgroundResource(
                            if (holder.sortIcon!!.visibility != View.VISIBLE) R.drawable.bookmark_item_bg
                            else R.drawable.bookmark_item_bg_short
                        )
                        holder.typeIcon!!.setImageResource(R.drawable.bookmark_type_n)
                        holder.titleText!!.setTextColor(Color.parseColor("#ffffff"))
                        holder.checkIcon!!.setImageResource(R.drawable.bookmark_check_n)
                        multiSelectedList.remove(targetPos)
                        // Deselecting any row turns off the adapter's allChecked, so the next
                        // rebind does not draw every row as selected again.
                        allChecked = false
                    } else {
                        itemView.isSelected = true
                        itemView.setBackgroundResource(
                            if (holder.sortIcon!!.visibility == View.VISIBLE) R.drawable.bookmark_item_bg_short_y
                            else R.drawable.bookmark_item_bg_y
                        )
                        holder.typeIcon!!.setImageResource(R.drawable.bookmark_type_y)
                        holder.titleText!!.setTextColor(Color.parseColor("#525558"))
                        holder.checkIcon!!.setImageResource(R.drawable.bookmark_check_y)
                        multiSelectedList.add(targetPos)
                    }
                }
            }
        }

        /** 返回过滤器 */
        override fun getFilter(): Filter {
            // A new BookmarkFilter is returned on each call. The activity builds its own filters
            // directly rather than calling this method.
            return BookmarkFilter(this)
        }

        /** 创建 ViewHolder */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BookmarkViewHolder {
            // attachToRoot is false because RecyclerView attaches item views itself. The parent is
            // still passed so the layout params of the row resolve against it.
            return BookmarkViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark, parent, false), this
            )
        }

        /** 设置编辑模式 */
        fun setEditMode(editing: Boolean) {
            // Switching mode clears select-all and every recorded position, so no selection
            // carries over between modes. The caller must notify the adapter afterwards for the
            // rows to redraw.
            showCheckBox = editing
            allChecked = false
            multiSelectedList.clear()
        }

        /** 书签过滤器 */
        class BookmarkFilter(
            private val adapter: BookmarkAdapter
        ) : Filter() {
            /** 执行过滤 */
            override fun performFiltering(charSequence: CharSequence?): FilterResults {
                // Builds a fresh list from data. The adapter's lists are not touched until
                // publishResults.
                val results = FilterResults()
                // Android's Filter runs performFiltering on a worker thread and publishResults on
                // the UI thread. A blank query copies all of data into the result.
                val filterString = charSequence.toString().trim()
                val filteredList = ArrayList<BookmarkHistory>()

                if (filterString.isEmpty()) {
                    filteredList.addAll(adapter.data)
                } else {
                    for (item in adapter.data) {
                        // The match is a case-sensitive substring of the title, using the trimmed
                        // query. "news" matches "Daily news" but not "News".
                        if (item.title.contains(filterString)) {
                            filteredList.add(item)
                        }
                    }
                }
                results.values = filteredList
                return results
            }

            /** 发布结果 */
            override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
                // Runs on the UI thread. A search leaves mFilterList a new list that no longer
                // shares storage with data, so sorting or removing must handle both lists; a blank
                // query goes back to data itself, so a later reorder shows.
                Log.with("results" + filterResults!!.values).e()
                // 将从 performFiltering 计算出的数据赋值
                @Suppress("UNCHECKED_CAST")
                adapter.mFilterList = if (charSequence.toString().trim().isEmpty()) adapter.data else filterResults.values as ArrayList<BookmarkHistory>
                // A full refresh is needed because the row count and contents may both change when
                // mFilterList is swapped.
                adapter.notifyDataSetChanged()
            }
        }
    }

    /** 恢复书签回调 */
    private class RestoreBookmarksCallback(
        private val activity: BookmarkActivity
    ) : StringResponseListener {
        /**
         * Parses the downloaded body as a JSON array of objects with title and url. An entry is
         * added only when its title matches no local bookmark and both fields are non-empty.
         * getString throws JSONException when a key is missing.
         */
        override fun onSuccess(json: String) {
            val jsonArray = JSONArray(json)
            // The local titles are read once, before any insert, so two downloaded entries with
            // the same new title are both added.
            val localBookmarks = MiaLib.db().mia().bookmark().getBookmark()
            val size = jsonArray.length()
            // The flag is recomputed from the local titles for each entry. Local [A, B] with
            // remote [B, C]: B matches at j = 1 and is skipped, and C matches nothing and is
            // added. With no local bookmarks the flag stays true, so every valid entry is added.
            var isNewTitle = true
            if (size > 0) {
                for (i in 0 until size) {
                    if (localBookmarks.isNotEmpty()) {
                        val localCount = localBookmarks.size
                        for (j in 0 until localCount) {
                            if (TextUtils.equals(
                                    jsonArray.getJSONObject(i).getString("title"),
                                    localBookmarks[j].title
                                )
                            ) {
                                isNewTitle = false
                                Log.with("strJson====================").e()
                                break
                            } else {
                                isNewTitle = true
                            }
                        }

                    }
                    if (isNewTitle) {
                        if (!TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("url"))
                            && !TextUtils.isEmpty(jsonArray.getJSONObject(i).getString("title"))
                        )
                            MiaLib.db().mia().bookmark().addBookmark(
                                BookmarkHistory(
                                    jsonArray.getJSONObject(i).getString("title"),
                                    jsonArray.getJSONObject(i).getString("url")
                                )
                            )
                    }
                    Log.with("strJson====================${isNewTitle}").e()
                }

            }
            // The table is read again after the inserts, so the list shows local and restored
            // bookmarks together. The rebuild is then posted to the UI thread.
            val restored = MiaLib.db().mia().bookmark().getBookmark()
            Log.with("=============BOOK=${localBookmarks.size}").e()
            activity.runOnUiThread(
                OnRestoreBookmarksTask(
                    activity, restored
                )
            )
        }

    }

    /** 恢复书签任务 */
    private class OnRestoreBookmarksTask(
        private val activity: BookmarkActivity,
        private val bookmarks: List<BookmarkHistory>,
    ) : Runnable {
        /** 执行任务 */
        @SuppressLint("NotifyDataSetChanged")
        override fun run() {
            // The shown list changes on the main thread, where the list reads it.
            activity.bookmarks.clear()
            // Does the same as OnRefreshBookmarksTask but with the list read back after the
            // restore. Setting a new adapter drops any edit mode or selection held by the old one.
            activity.bookmarks.addAll(bookmarks)
            activity.llNoBookmark.visibility =
                if (activity.bookmarks.isEmpty()) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            activity.adapter =
                BookmarkAdapter(activity.bookmarks, activity.bookmarks, activity)
            activity.recyclerView!!.adapter =
                activity.adapter

            val preference = MiaLib.preference().user()
            // Same order codes as the load path: 0 sorts by timestamp descending, 1 ascending, and
            // 2 uses PinyinComparator, with the refresh skipped while the list scrolls or lays
            // out.
            when (preference.orderTypeBookmark) {
                0 -> {
                    activity.findViewById<ImageView>(R.id.name_order_iv)
                        .setImageResource(R.drawable.check_no)
                    activity.findViewById<ImageView>(R.id.new_order_iv)
                        .setImageResource(R.drawable.check_yes)
                    activity.findViewById<ImageView>(R.id.old_order_iv)
                        .setImageResource(R.drawable.check_no)
                    activity.oldestFirst = false
                    activity.bookmarks.sortByDescending { it.timestamp }
                    activity.adapter!!.notifyDataSetChanged()
                }

                1 -> {
                    activity.findViewById<ImageView>(R.id.name_order_iv)
                        .setImageResource(R.drawable.check_no)
                    activity.findViewById<ImageView>(R.id.new_order_iv)
                        .setImageResource(R.drawable.check_no)
                    activity.findViewById<ImageView>(R.id.old_order_iv)
                        .setImageResource(R.drawable.check_yes)
                    activity.oldestFirst = true
                    activity.bookmarks.sortBy { it.timestamp }
                    activity.adapter!!.notifyDataSetChanged()
                }

                2 -> {
                    activity.findViewById<ImageView>(R.id.name_order_iv)
                        .setImageResource(R.drawable.check_yes)
                    activity.findViewById<ImageView>(R.id.new_order_iv)
                        .setImageResource(R.drawable.check_no)
                    activity.findViewById<ImageView>(R.id.old_order_iv)
                        .setImageResource(R.drawable.check_no)
                    Collections.sort(
                        activity.bookmarks, PinyinComparator()
                    )
                    if (activity.recyclerView!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                        if (!activity.recyclerView!!.isComputingLayout) {
                            activity.adapter!!.notifyDataSetChanged()
                        }
                    }
                }
            }
        }

    }

    /**
     * The system back key leaves multi-select mode with the same reset as the back icon in
     * doClick, and closes the screen only when not selecting.
     */
    override fun onBackPressed() {
        if (BookmarkActivity.multiSelect) {
            BookmarkActivity.multiSelect = false
            editing = BookmarkActivity.multiSelect
            adapter!!.setEditMode(editing)
            adapter!!.notifyDataSetChanged()
            this.findViewById<ImageView>(R.id.bookmark_delete_iv).setImageResource(R.drawable.more_bookmark)
            this.findViewById<ImageView>(R.id.bookmark_search_iv).visibility = View.VISIBLE
            this.findViewById<ImageView>(R.id.bookmark_edit_iv).visibility = View.VISIBLE
            this.findViewById<TextView>(R.id.bookmark_all_check).visibility = View.GONE
        } else {
            super.onBackPressed()
        }
    }

    /**
     * Binds the views and click listeners, turns off pull-to-refresh and load-more on the refresh
     * layout, and starts loading the bookmarks on the IO dispatcher. The list stays without an
     * adapter until that load finishes.
     */
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        this.setContentView(R.layout.activity_bookmark)
        this.findViewById<ImageView>(R.id.bookmark_edit_iv).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.bookmark_delete_iv).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.bookmark_search_iv).setOnClickListener(this)
        this.findViewById<TextView>(R.id.bookmark_all_check).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.back_bookmark_iv).setOnClickListener(this)
        this.findViewById<LinearLayoutCompat>(R.id.order_layout_opt).setOnClickListener(this)
        this.findViewById<LinearLayoutCompat>(R.id.bookmark_opt).setOnClickListener(this)
        this.findViewById<LinearLayoutCompat>(R.id.back_bookmark_opt).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.bookmark_more_set).setOnClickListener(this)
        this.findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        this.findViewById<ImageView>(R.id.search_close_iv).setOnClickListener(this)
        this.findViewById<EditText>(R.id.bookmark_search_et).addTextChangedListener(this)
        oldOrder = findViewById(R.id.old_order_layout)
        newOrder = findViewById(R.id.new_order_layout)
        nameOrder = findViewById(R.id.name_order_layout)
        llNoBookmark = this.findViewById(R.id.ll_no_bookmark)
        val orderIv: ImageView = this.findViewById(R.id.order_iv)
        val bookmarkImageView: ImageView = this.findViewById(R.id.bookmark_opt_iv)
        val backupsImageView: ImageView = this.findViewById(R.id.back_bookmark_opt_iv)
        val orderTextView: TextView = this.findViewById(R.id.order_tv_opt)
        val bookmarkTextView: TextView = this.findViewById(R.id.bookmark_opt_tv)
        val backupsTextView: TextView = this.findViewById(R.id.back_bookmark_opt_tv)
        oldOrder.setOnClickListener(this)
        newOrder.setOnClickListener(this)
        nameOrder.setOnClickListener(this)
        recyclerView = findViewById(R.id.bookmark_list_rv)
        // Vertical and not reversed, so the first item of mFilterList is drawn at the top.
        recyclerView!!.setLayoutManager(LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false))
        findViewById<SmartRefreshLayout>(R.id.refresh_vc_layout).setEnableRefresh(false)
        findViewById<SmartRefreshLayout>(R.id.refresh_vc_layout).setEnableLoadMore(false)
        launch(Dispatchers.IO) {
            LoadBookmarksCoroutine(this@BookmarkActivity).invoke()
        }
        UserUtil().getUserInfo()
    }


    /**
     * 下载书签文件
     *
     * @param url 文件URL
     * @param newResponse 响应回调
     */
    fun restoreBookmark(url: String, newResponse: StringResponseListener) {
        // Each call creates its own OkHttpClient. enqueue runs the request off the calling thread
        // and reports through StringResponseCallback.
        val httpClient: OkHttpClient = OkHttpClient()
        // Request.Builder.url throws IllegalArgumentException when the string is not an HTTP or
        // HTTPS URL, so file_url from the server must be a full URL.
        val builder = Request.Builder()
        builder.url(url)
        val call: Call = httpClient.newCall(builder.build())
        call.enqueue(StringResponseCallback(newResponse))
    }

    /**
     * Each non-blank change runs a new BookmarkFilter with the raw text, and performFiltering
     * trims it. Blank text skips filtering and only hides the clear icon.
     */
    override fun onTextChanged(charSequence: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(charSequence.toString().trim())) {
            BookmarkAdapter.BookmarkFilter(adapter!!).filter(charSequence)
        }
        if (!TextUtils.isEmpty(charSequence.toString().trim())) {
            findViewById<ImageView>(R.id.search_close_iv).visibility = View.VISIBLE
        } else {
            findViewById<ImageView>(R.id.search_close_iv).visibility = View.GONE
        }
    }

    /**
     * Left empty because all filtering is driven from onTextChanged. TextWatcher requires this
     * method and afterTextChanged.
     */
    override fun beforeTextChanged(
        s: CharSequence?, start: Int, count: Int, after: Int
    ) {
    }

    override fun afterTextChanged(s: Editable?) {
    }
}
