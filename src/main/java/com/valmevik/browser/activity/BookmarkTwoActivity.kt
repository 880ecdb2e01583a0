/*
 * Shows the locally stored bookmarks and folders in one RecyclerView, with folders first. From
 * this screen the user can edit, multi-select, delete, move bookmarks into a folder, search, sort,
 * create folders, and back the list up to or restore it from a cloud service. Every local change
 * goes through BrowserDataStore, and refreshBookmarks rebuilds the folders, bookmarks and
 * allBookmarks lists from it. The adapter is built with allBookmarks as both its source and
 * display list, so edits to that one list show directly. Screen state lives in static companion
 * fields (editMode, pageMode, currentFolder, movingBooks) that other listener classes can read and
 * change, and refreshBookmarks puts the screen back at pageMode 1.
 */
package com.valmevik.browser.activity

import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Filter
import app.base.StringResponseListener
import app.base.StringResponseCallback
import app.data.BrowserDataStore
import app.dialog.FullScreenDialogFragment
import app.dialog.NewBookFileDialog
import app.dialog.ToastDialog
import com.aigestudio.log.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.valmevik.browser.R
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.BookMarkResp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Filterable
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.valmevik.browser.util.PinyinBookComparator
import com.valmevik.browser.util.PopupWindowUtils
import com.valmevik.browser.util.UserUtil
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import app.browser.ui2.ActionRunnable
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.BookmarkMoveClickListener
import app.browser.ui2.BookmarkSortListener
import base.showToast
import app.util.ViewClickUtil
import app.dialog.OpenIeToastDialog
import kotlinx.coroutines.launch
import app.browser.ui.SoundClickListener
import java.util.ArrayList
import java.util.Collections
/**
 * Handles its own clicks through the SoundClickListener default methods and watches the search
 * field as a TextWatcher.
 */
class BookmarkTwoActivity : BasePermissionActivity(), SoundClickListener, TextWatcher {
    /**
     * Holds all folders followed by all bookmarks. The adapter receives this same instance, so
     * clearing or refilling it changes what the adapter holds.
     */
    var allBookmarks: ArrayList<BookMarkBean> = ArrayList()
    /**
     * Folder entries (type 1) loaded from the store, kept separate so they can be sorted or
     * reversed as a group before allBookmarks is rebuilt.
     */
    var folders: ArrayList<BookMarkBean> = ArrayList()
    /**
     * Plain bookmark entries (type 0), handled as a group the same way as folders.
     */
    var bookmarks: ArrayList<BookMarkBean> = ArrayList()
    lateinit var editIcon: ImageView//编辑
    lateinit var moreButton: ImageView//更多
    lateinit var deleteIcon: ImageView//删除按钮
    lateinit var searchIcon: ImageView//搜索
    lateinit var allCheckText: TextView//全选
    lateinit var startStateLayout: LinearLayout
    lateinit var editStateLayout: LinearLayout
    lateinit var backIcon: ImageView
    lateinit var moveIcon: ImageView
    lateinit var cancelText: TextView
    lateinit var searchCloseIcon: ImageView
    lateinit var searchEditText: EditText
    lateinit var refreshLayout: SmartRefreshLayout
    lateinit var editView: ConstraintLayout
    lateinit var searchView: ConstraintLayout
    /**
     * Null until onCreate binds it; every later access unwraps it with !!.
     */
    var bookmarkList: RecyclerView? = null
    /**
     * Stays null until refreshBookmarks finds a non-empty store. It is set back to null when a
     * search is cancelled so that a fresh adapter gets built.
     */
    @JvmField var adapter: BookmarkAdapter? = null

    /**
     * Mirrors the adapter's isEditMode; each place that changes one also changes the other.
     */
    @JvmField var isSelectMode = false
    /**
     * True when folders and bookmarks are in reverse of the order the store returns them in.
     */
    var isSorted = false

    lateinit var noBookmarkLayout: LinearLayoutCompat//暂无数据
    lateinit var actTitle: TextView
    lateinit var topClassLayout: RelativeLayout
    lateinit var backBookToast: RelativeLayout

    /**
     * The interface default is still called, but this fixed key is what gets returned.
     */
    override fun getKey(): String {
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }

    /**
     * Passes the click to the SoundClickListener default instead of handling it here.
     */
    override fun onClick(v: View?) {
        super<SoundClickListener>.onClick(v)
    }

    /**
     * Dispatches on the clicked view's id. Most branches switch between the normal toolbar and the
     * edit toolbar by toggling startStateLayout and editStateLayout.
     */
    override fun doClick(v: View) {
        when (v.id) {
            //返回
            R.id.back_bookmark_iv -> {
                // Leaving edit mode or the move-target list (pageMode 3) clears the folder context
                // and reloads the root list.
                if (editMode || pageMode == 3) {
                    editMode = false
                    isSelectMode = false
                    adapter!!.isEditMode = isSelectMode
                    currentFolder = ""
                    // 刷新书签页面
                    refreshBookmarks()
                    editStateLayout.visibility = View.GONE
                    startStateLayout.visibility = View.VISIBLE
                    moreButton.setImageResource(R.drawable.more_bookmark)
                } else {
                    // From pageMode 2, back returns to the root list with currentFolder cleared
                    // instead of closing the activity.
                    if (pageMode == 2) {
                        refreshBookmarks()
                        pageMode = 1
                        currentFolder = ""
                        return
                    } else {
                        finish()
                    }
                }
            }
            //编辑
            R.id.bookmark_edit_iv -> {
                // Editing is refused while the loaded list is empty.
                if (allBookmarks.size == 0) {
                    showToast("当前还没有书签数据哦~")
                    return
                }
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_edit_click")
                } else {
                    MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_edit_click", "")
                }
                // updateEditMode clears any earlier selection and the all-checked flag, so each
                // entry into edit mode starts with nothing selected.
                isSelectMode = !isSelectMode
                adapter!!.updateEditMode(isSelectMode)
                adapter!!.notifyDataSetChanged()
                editMode = true
                allCheckText.visibility = View.VISIBLE
                editStateLayout.visibility = View.VISIBLE
                startStateLayout.visibility = View.GONE
            }
            //全选
            R.id.bookmark_all_check -> {
                if (adapter != null) {
                    // Toggles select-all. Turning it on fills selectedPositions with every display
                    // index; with 3 rows shown that gives {0, 1, 2}. Turning it off empties the
                    // set.
                    adapter!!.allChecked = !adapter!!.allChecked
                    if (!adapter!!.allChecked) {
                        adapter!!.selectedPositions.clear()
                    } else {
                        val count: Int = adapter!!.filterList.size
                        if (count > 0) {
                            for (position in 0 until count) {
                                adapter!!.selectedPositions.add(position)
                            }
                        }
                    }
                    adapter!!.notifyDataSetChanged()
                }
            }
            //更多
            R.id.bookmark_delete_iv -> {
                // The more menu opens only outside edit mode, and it receives pageMode so it can
                // adapt to the current level.
                if (!editMode) {
                    PopupWindowUtils().showBookPopupWindow(actTitle, this@BookmarkTwoActivity, object : PopupWindowUtils.EditBack {
                        //导出书签（上传）
                        override fun onBackupBook() {
                            // An empty userInfo string counts as not logged in here and in the
                            // other cloud actions.
                            if (MiaLib.preference().user().userInfo!!.isEmpty()) {
                                ToastDialog(R.drawable.edit_name_succeed, R.string.toast_nologin).show(supportFragmentManager, null)
                            } else {
                                val dataStore = BrowserDataStore.getInstance()
                                if (dataStore.bookmarkData == null || dataStore.bookmarkData.size == 0) {
                                    ToastDialog(R.drawable.edit_name_succeed, R.string.no_book_data).show(supportFragmentManager, null)
                                } else {
                                    if (TextUtils.isEmpty("")) {
                                        MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_backup_click")
                                    } else {
                                        MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_backup_click", "")
                                    }
                                    this@BookmarkTwoActivity.launch(Dispatchers.IO) {
                                        val gson = GsonBuilder()
                                                .disableHtmlEscaping().create()
                                        val dataStore: BrowserDataStore = BrowserDataStore.getInstance()
                                        Log.with("strJson=" + gson.toJson(dataStore.bookmarkData)).e()
                                        val response: ArrayList<BookMarkResp>? = MiaLib.http().mia().bookmark(gson.toJson(dataStore.bookmarkData))
                                        // A failed upload (null) shows no success.
                                        for (s in response ?: return@launch) {
                                            Log.with("strJson=$s").e()
                                        }
                                        // The dialog touches the fragment manager, so it is shown
                                        // back on the main dispatcher.
                                        withContext(Dispatchers.Main) {
                                            ToastDialog(R.drawable.edit_name_succeed, R.string.backup_edit_succeed).show(supportFragmentManager, null)
                                        }
                                    }
                                }
                            }
                        }

                        //从云端获取书签（下载）
                        override fun onImportBook() {
                            Log.with("================$").e()
                            if (MiaLib.preference().user().userInfo!!.isEmpty()) {
                                ToastDialog(R.drawable.edit_name_succeed, R.string.toast_nologin).show(supportFragmentManager, null)
                            } else {
                                Log.with("================$").e()
                                if (TextUtils.isEmpty("")) {
                                    MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_import_click")
                                } else {
                                    MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_import_click", "")
                                }
                                // The finally block makes sure a result dialog always appears.
                                // When the query throws, response stays null and the import_no
                                // message is shown.
                                this@BookmarkTwoActivity.launch {
                                    var response: ArrayList<BookMarkResp>? = null
                                    try {
                                        response = MiaLib.http().mia().bookmarkQuery()
                                        Log.with("BOOK=" + response!!.size).e()
                                    } catch (e: Exception) {
                                        Log.with("BOOK=" + e.toString()).e()
                                    } finally {
                                        withContext(Dispatchers.Main) {
                                            if (response != null && response.size != 0) {
                                                //删除原来的数据，保存新数据
                                                ToastDialog(R.drawable.edit_name_succeed, R.string.open_ie_succeed).show(supportFragmentManager, null)
                                                // A non-empty cloud list: its newest backup file
                                                // is downloaded and merged into the bookmarks.
                                                importBookmarkCoroutine(this@BookmarkTwoActivity)
                                                // importBookmarkCoroutine only enqueues the
                                                // download, so this refresh shows the list as it
                                                // was. BookmarkFileCallback reloads the list once
                                                // the file has been merged.
                                                refreshBookmarks()
                                            } else {
                                                ToastDialog(R.drawable.edit_name_succeed, R.string.import_no).show(supportFragmentManager, null)
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        //新建文件夹
                        override fun onNewClass() {
                            // The dialog hands the confirmed name to BookmarkAddListener, which
                            // stores the new folder and rebuilds the list.
                            val newBookFileDialog = NewBookFileDialog(BookmarkAddListener(this@BookmarkTwoActivity))
                            newBookFileDialog.show(supportFragmentManager, null)
                            if (TextUtils.isEmpty("")) {
                                MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_addfile_click")
                            } else {
                                MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_addfile_click", "")
                            }
                        }

                        //排序方式
                        override fun onSortType() {
                            // The chosen sort order is handled by BookmarkSortListener.
                            PopupWindowUtils().showSortPopupWindow(actTitle, this@BookmarkTwoActivity, BookmarkSortListener(this@BookmarkTwoActivity))
                        }
                    }, pageMode)
                }
            }
            //删除
            R.id.bookmark_delete_icon -> {
                //删除选中的书签或文件夹
                val deletedBookmarks = ArrayList<BookMarkBean>()
                // Delete acts only in edit mode with at least one selection. Edit mode is switched
                // off at once, whichever path follows.
                if (editMode && adapter!!.selectedPositions.size > 0) {
                    editMode = false
                    if (allBookmarks.size == 0) return
                    if (adapter!!.allChecked) {//全选
                        if (TextUtils.isEmpty("全选")) {
                            MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_deleteway_choose")
                        } else {
                            MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_deleteway_choose", "全选")
                        }
                        // At the root with everything selected, the whole store is replaced by an
                        // empty list instead of removing entries one at a time.
                        if (pageMode == 1) {//根目录下所有删除
                            editMode = false
                            var isDeleteToast = false
                            for (bookmark in allBookmarks) {
                                if (bookmark.type == 1) {//需要弹框提醒是否需要删除文件夹
                                    isDeleteToast = true
                                    break
                                }
                            }
                            // Folders trigger a confirmation and return early. Clearing happens
                            // only in onOpenIe, while onClose reloads from the store and drops the
                            // selection.
                            if (isDeleteToast) {
                                val dialog = OpenIeToastDialog(object : OpenIeToastDialog.ToastCallback {
                                    override fun onOpenIe() {
                                        BrowserDataStore.getInstance().saveBookmarks(ArrayList())
                                        allBookmarks.clear()
                                        adapter!!.filterList.clear()
                                        if (allBookmarks.size == 0 && pageMode != 2) {
                                            noBookmarkLayout.visibility = View.VISIBLE
                                        }
                                        isSelectMode = false
                                        adapter!!.updateEditMode(isSelectMode)
                                        adapter!!.notifyDataSetChanged()
                                        if (pageMode == 1) {
                                            editStateLayout.visibility = View.GONE
                                            startStateLayout.visibility = View.VISIBLE
                                            allCheckText.visibility = View.GONE
                                        }
                                    }

                                    override fun onClose() {
                                        refreshBookmarks()
                                    }
                                }, "已选中的删除项包含文件夹，删除文件夹会同时删除此文件夹内的书签，您确定要删除吗？", "取消", "确认")
                                dialog.show(supportFragmentManager, null)
                                Log.with("================isDeleteToast=$isDeleteToast").e()
                                return
                            } else {
                                BrowserDataStore.getInstance().saveBookmarks(ArrayList())
                                allBookmarks.clear()
                                adapter!!.filterList.clear()
                                if (allBookmarks.size == 0 && pageMode != 2) {
                                    noBookmarkLayout.visibility = View.VISIBLE
                                }
                                isSelectMode = false
                                adapter!!.updateEditMode(isSelectMode)
                                adapter!!.notifyDataSetChanged()
                                if (pageMode == 1) {
                                    editStateLayout.visibility = View.GONE
                                    startStateLayout.visibility = View.VISIBLE
                                    allCheckText.visibility = View.GONE
                                }
                            }
                        } else {
                            // Outside the root, select-all removes each selected entry by
                            // position, scoped to currentFolder in the store.
                            val allDelete = adapter!!.selectedPositions
                            // selectedPositions holds display indexes, and they are read here
                            // against allBookmarks.
                            for (index in allDelete) {
                                deletedBookmarks.add(allBookmarks[index])
                            }
                            //删除列表
                            allBookmarks.removeAll(deletedBookmarks)
                            adapter!!.filterList.removeAll(deletedBookmarks)
                            //删除数据库
                            for (bookMarkBean in deletedBookmarks) {
                                BrowserDataStore.getInstance().removeBookmark(bookMarkBean, currentFolder)
                            }
                            isSelectMode = false
                            adapter!!.updateEditMode(isSelectMode)
                            editStateLayout.visibility = View.GONE
                            startStateLayout.visibility = View.VISIBLE
                            allCheckText.visibility = View.GONE
                            Log.with("=============delete=======================").e()
                            adapter?.notifyDataSetChanged()
                        }
                    } else {
                        if (TextUtils.isEmpty("多选")) {
                            MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_deleteway_choose")
                        } else {
                            MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_deleteway_choose", "多选")
                        }
                        editMode = false
                        //删除选中的事件
                        val allDelete = adapter!!.selectedPositions
                        // Records whether any selected entry is a folder (type 1); only that case
                        // needs a confirmation.
                        var hasFolder = false
                        for (index in allDelete) {
                            deletedBookmarks.add(allBookmarks[index])
                            if (!hasFolder && allBookmarks[index].type == 1) {
                                hasFolder = true
                            }
                        }
                        // Deleting a folder also deletes its bookmarks, so the user must confirm.
                        // Nothing is removed until onOpenIe runs.
                        if (hasFolder) {//需要弹框提醒是否需要删除文件夹
                            val dialog = OpenIeToastDialog(object : OpenIeToastDialog.ToastCallback {
                                override fun onOpenIe() {
                                    //删除数据库
                                    allBookmarks.removeAll(deletedBookmarks)
                                    adapter!!.filterList.removeAll(deletedBookmarks)
                                    // A null folder removes the entry from the root level;
                                    // otherwise the current folder name limits the removal to that
                                    // folder.
                                    if (pageMode == 1) {//根目录删除
                                        for (bookMarkBean in deletedBookmarks) {
                                            BrowserDataStore.getInstance().removeBookmark(bookMarkBean, null)
                                        }

                                    } else {
                                        for (bookMarkBean in deletedBookmarks) {
                                            BrowserDataStore.getInstance().removeBookmark(bookMarkBean, currentFolder)
                                        }
                                    }
                                    if (allBookmarks.size == 0 && pageMode != 2) {
                                        noBookmarkLayout.visibility = View.VISIBLE
                                    }
                                    isSelectMode = false
                                    adapter!!.updateEditMode(isSelectMode)
                                    adapter!!.notifyDataSetChanged()
                                    editStateLayout.visibility = View.GONE
                                    startStateLayout.visibility = View.VISIBLE
                                    allCheckText.visibility = View.GONE
                                }

                                override fun onClose() {
                                    // Cancelling keeps the data but still leaves selection mode
                                    // and restores the normal toolbar.
                                    if (allBookmarks.size == 0 && pageMode != 2) {
                                        noBookmarkLayout.visibility = View.VISIBLE
                                    }
                                    isSelectMode = false
                                    adapter!!.updateEditMode(isSelectMode)
                                    adapter!!.notifyDataSetChanged()
                                    editStateLayout.visibility = View.GONE
                                    startStateLayout.visibility = View.VISIBLE
                                    allCheckText.visibility = View.GONE
                                }
                            }, "已选中的删除项包含文件夹，删除文件夹会同时删除此文件夹内的书签，您确定要删除吗？", "取消", "确认")
                            dialog.show(supportFragmentManager, null)
                            return
                        } else {
                            allBookmarks.removeAll(deletedBookmarks)
                            adapter!!.filterList.removeAll(deletedBookmarks)
                        }
                        //删除数据库
                        if (pageMode == 1) {//根目录删除
                            for (bookMarkBean in deletedBookmarks) {
                                BrowserDataStore.getInstance().removeBookmark(bookMarkBean, null)
                            }
                        } else {
                            for (bookMarkBean in deletedBookmarks) {
                                BrowserDataStore.getInstance().removeBookmark(bookMarkBean, currentFolder)
                            }
                        }
                        // The empty placeholder is shown only outside pageMode 2, where an empty
                        // list belongs to one folder rather than the whole store.
                        if (allBookmarks.size == 0 && pageMode != 2) {
                            noBookmarkLayout.visibility = View.VISIBLE
                        }
                        // The remaining UI reset is handed to ActionRunnable on the UI thread.
                        runOnUiThread(ActionRunnable(this@BookmarkTwoActivity))
                    }
                } else if (editMode && adapter!!.selectedPositions.size == 0) {
                    ToastDialog(R.drawable.edit_name_succeed, R.string.bookmark_delete).show(supportFragmentManager, null)
                }
            }

            //移动
            R.id.bookmark_move_iv -> {
                // Fills the shared movingBooks list from the selection. If any folder is selected,
                // the list is emptied and the move stops, so only bookmarks can be moved.
                if (adapter!!.selectedPositions.size == 0) {
                    showToast("请选择要移动的书签哦~")
                } else {
                    movingBooks.clear()
                    var isMove = false
                    for (index in adapter!!.selectedPositions) {
                        if (allBookmarks[index].type == 1) {
                            isMove = true
                        }
                        movingBooks.add(allBookmarks[index])
                        Log.with("isMove===" + allBookmarks[index].title).e()
                    }
                    if (isMove) {
                        movingBooks.clear()
                        showToast("只能移动书签，文件不能移动哦~")
                        return
                    }
                    val dataStore: BrowserDataStore = BrowserDataStore.getInstance()
                    // A move needs at least one folder to serve as its target.
                    if (dataStore.getBookmarksByType(1).size == 0) {
                        showToast("没有可移动的文件夹哦~")
                        return
                    }
                    setTitle("选择文件夹")
                    // Inside a folder, an extra row is shown, and its clicks are handled by
                    // BookmarkMoveClickListener.
                    if (currentFolder.isNotEmpty()) {
                        topClassLayout.visibility = View.VISIBLE
                        ViewClickUtil.setClick(topClassLayout, BookmarkMoveClickListener(this))
                    }
                    Log.with("isMove===" + movingBooks.size).e()
                    editMode = false
                    // pageMode 3 shows the folders as move targets. replaceData refills the
                    // adapter's sourceList, which is allBookmarks itself, so allBookmarks now
                    // holds only folders until the next refresh.
                    pageMode = 3
                    adapter?.allChecked = false
                    //上方按钮
                    startStateLayout.visibility = View.GONE
                    editStateLayout.visibility = View.GONE
                    allCheckText.visibility = View.GONE
                    adapter?.replaceData(dataStore.getBookmarksByType(1))
                }
            }
            //搜索
            R.id.bookmark_search_iv -> {
                // Search opens only when there is something to search; it swaps the toolbar for
                // the search bar.
                if (allBookmarks.size == 0) {
                    showToast("当前还没有书签数据哦~")
                } else {
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_search_click")
                    } else {
                        MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_search_click", "")
                    }
                    editView.visibility = View.GONE
                    searchView.visibility = View.VISIBLE
                }
            }
            //搜索取消
            R.id.cancel_tv -> {
                // Filtering points filterList at a new list. Dropping the adapter makes
                // refreshBookmarks build one that shares allBookmarks again. If the store is empty
                // at that point, adapter stays null.
                adapter = null
                // 刷新书签页面
                refreshBookmarks()
                searchView.visibility = View.GONE
                editView.visibility = View.VISIBLE
                searchEditText.setText("")
                // Hides the soft keyboard that the search field may have opened.
                val imm = getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager
                imm?.hideSoftInputFromWindow(searchEditText.windowToken, 0)
            }
            //清除输入选项
            R.id.search_close_iv -> {
                // Clearing the text fires onTextChanged, which hides the clear icon. The filter is
                // not rerun for blank text.
                searchEditText.setText("")
            }
            // The backup banner runs the same login and empty-store checks as the menu backup. It
            // then uploads through backupBookmarkCoroutine, which also hides the banner on
            // success.
            R.id.back_book_toast -> {
                if (MiaLib.preference().user().userInfo!!.isEmpty()) {
                    ToastDialog(R.drawable.edit_name_succeed, R.string.toast_nologin).show(supportFragmentManager, null)
                } else {
                    val dataStore = BrowserDataStore.getInstance()
                    if (dataStore.bookmarkData == null || dataStore.bookmarkData.size == 0) {
                        ToastDialog(R.drawable.edit_name_succeed, R.string.no_book_data).show(supportFragmentManager, null)
                    } else {
                        if (TextUtils.isEmpty("")) {
                            MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_backup_click")
                        } else {
                            MobclickAgent.onEvent(this@BookmarkTwoActivity, "bookmark_backup_click", "")
                        }
                        this@BookmarkTwoActivity.launch(Dispatchers.IO) {
                            backupBookmarkCoroutine(this@BookmarkTwoActivity)
                        }
                    }
                }
            }
            // Done leaves edit mode and returns to the root list.
            R.id.bookmark_complete -> {
                editMode = false
                isSelectMode = false
                adapter!!.isEditMode = isSelectMode
                // 刷新书签页面
                currentFolder = ""
                refreshBookmarks()
                startStateLayout.visibility = View.VISIBLE
                editStateLayout.visibility = View.GONE
                allCheckText.visibility = View.GONE
            }
        }
    }

    /**
     * Binds the views, routes every button to doClick and loads the list. The cloud check runs
     * only when a user is logged in.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_bookmark)
        editIcon = findViewById(R.id.bookmark_edit_iv)
        moreButton = findViewById(R.id.bookmark_delete_iv)
        searchIcon = findViewById(R.id.bookmark_search_iv)
        allCheckText = findViewById(R.id.bookmark_all_check)
        startStateLayout = findViewById(R.id.ll_start_state)
        editStateLayout = findViewById(R.id.ll_edit_state)
        backIcon = findViewById(R.id.back_bookmark_iv)
        moveIcon = findViewById(R.id.bookmark_move_iv)
        cancelText = findViewById(R.id.cancel_tv)
        searchCloseIcon = findViewById(R.id.search_close_iv)
        searchEditText = findViewById(R.id.bookmark_search_et)
        refreshLayout = findViewById(R.id.refresh_vc_layout)
        editView = findViewById(R.id.edit_view)
        searchView = findViewById(R.id.search_view)
        deleteIcon = findViewById(R.id.bookmark_delete_icon)
        findViewById<ImageView>(R.id.bookmark_complete).setOnClickListener(this)
        deleteIcon.setOnClickListener(this)
        editIcon.setOnClickListener(this)
        moreButton.setOnClickListener(this)
        searchIcon.setOnClickListener(this)
        allCheckText.setOnClickListener(this)
        backIcon.setOnClickListener(this)
        moveIcon.setOnClickListener(this)
        cancelText.setOnClickListener(this)
        searchCloseIcon.setOnClickListener(this)
        searchEditText.addTextChangedListener(this)
        noBookmarkLayout = findViewById(R.id.ll_no_bookmark)//暂无书签
        topClassLayout = findViewById(R.id.bookmark_top_class)
        actTitle = findViewById(R.id.act_title)
        backBookToast = findViewById(R.id.back_book_toast)
        backBookToast.setOnClickListener(this)
        bookmarkList = findViewById(R.id.bookmark_list_rv)
        // 创建垂直排列的LinearLayoutManager
        val boxLayoutManager: LinearLayoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        bookmarkList!!.layoutManager = boxLayoutManager

        // Neither pull-to-refresh nor load-more is enabled on this layout.
        refreshLayout.setEnableRefresh(false)
        refreshLayout.setEnableLoadMore(false)
        //刷新书签
        refreshBookmarks()
        UserUtil().getUserInfo()
        // The banner appears only when the cloud list exists but is empty (size 0) while local
        // bookmarks exist. A null response makes response?.size == 0 false, so no banner.
        if (MiaLib.preference().user().userInfo!!.isNotEmpty()) {
            // 已登录时查询云端书签，云端为空而本地有书签则提示备份
            this.launch {
                val response = MiaLib.http().mia().bookmarkQuery()
                Log.with("BOOK=" + response?.size).e()
                if (response?.size == 0 && allBookmarks.size != 0) {
                    if (MiaLib.preference().user().userInfo!!.isNotEmpty()) {
                        backBookToast.visibility = View.VISIBLE
                    }
                }
            }
        }
        //日志
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "bookmark_page_show")
        } else {
            MobclickAgent.onEvent(this, "bookmark_page_show", "")
        }
    }

    /**
     * System back mirrors the back icon: edit or move mode returns to the root list, pageMode 2
     * climbs to the root, and otherwise the activity closes.
     */
    override fun onBackPressed() {
        if (editMode || pageMode == 3) {
            editMode = false
            isSelectMode = false
            adapter!!.isEditMode = isSelectMode
            currentFolder = ""
            // 刷新书签页面
            refreshBookmarks()
            allCheckText.visibility = View.GONE
            editStateLayout.visibility = View.GONE
            startStateLayout.visibility = View.VISIBLE
        } else {
            if (pageMode == 2) {
                refreshBookmarks()
                pageMode = 1
                currentFolder = ""
                return
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Blank input does not filter. Each non-blank change runs a new BookmarkFilter, which does the
     * matching off the UI thread and publishes on it.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        if (!TextUtils.isEmpty(s.toString().trim())) {
            if (adapter != null) adapter!!.BookmarkFilter().filter(s)
        }
        searchCloseIcon.visibility = if (!TextUtils.isEmpty(s.toString().trim())) View.VISIBLE else View.GONE
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * Rebuilds folders, bookmarks and allBookmarks from the store, folders first, then applies the
     * saved sort order. If an adapter exists, it also resets edit state and returns to pageMode 1.
     */
    fun refreshBookmarks() {
        setTitle("书签")
        topClassLayout.visibility = View.GONE
        allBookmarks.clear()
        folders.clear()
        bookmarks.clear()
        folders.addAll(BrowserDataStore.getInstance().getBookmarksByType(1))
        bookmarks.addAll(BrowserDataStore.getInstance().getBookmarksByType(0))
        // Just loaded, the lists are in stored (newest first) order.
        isSorted = false
        allBookmarks.addAll(folders)
        allBookmarks.addAll(bookmarks)
        // 设置适配器
        if (allBookmarks.size == 0) {
            noBookmarkLayout.visibility = View.VISIBLE
        } else {
            // The first non-empty load creates the adapter. Later loads reuse it, which works
            // because allBookmarks was refilled in place; they only clear the selection.
            if (adapter == null) {
                adapter = BookmarkAdapter(allBookmarks, allBookmarks, this)
                bookmarkList!!.adapter = adapter
            } else {
                adapter!!.allChecked = false
                adapter!!.selectedPositions.clear()
                adapter!!.notifyDataSetChanged()
            }
            // isSorted was just set to false, so order 0 never reverses and order 1 always does.
            // With folders [F1, F2] and bookmarks [B1, B2, B3], order 1 gives [F2, F1, B3, B2,
            // B1].
            val orderType = MiaLib.preference().user().orderTypeBookmark
            if (orderType != null) {
                when (orderType) {
                    0 -> {
                        if (allBookmarks.size > 0) {
                            if (isSorted) {
                                bookmarks.reverse()
                                folders.reverse()
                                allBookmarks.clear()
                                allBookmarks.addAll(folders)
                                allBookmarks.addAll(bookmarks)
                                adapter!!.notifyDataSetChanged()
                            }
                            isSorted = false
                            // Writes the same order type back to preferences.
                            MiaLib.preference().user().orderTypeBookmark = 0
                        }
                    }

                    1 -> {
                        if (allBookmarks.size > 0) {
                            if (!isSorted) {
                                bookmarks.reverse()
                                folders.reverse()
                                allBookmarks.clear()
                                allBookmarks.addAll(folders)
                                allBookmarks.addAll(bookmarks)
                                adapter!!.notifyDataSetChanged()
                            }
                            isSorted = true
                            MiaLib.preference().user().orderTypeBookmark = 1
                        }
                    }

                    // Order 2 sorts folders and bookmarks each by PinyinBookComparator, so folders
                    // stay ahead of bookmarks.
                    2 -> {//按照拼音排序
                        if (allBookmarks.size > 0) {
                            val beanComparator: PinyinBookComparator = PinyinBookComparator()
                            Collections.sort(folders, beanComparator)
                            Collections.sort(bookmarks, beanComparator)
                            allBookmarks.clear()
                            allBookmarks.addAll(folders)
                            allBookmarks.addAll(bookmarks)
                            // Notifying while RecyclerView is scrolling or computing layout can
                            // throw, so in that case the refresh is skipped and the sorted data
                            // shows on the next bind.
                            if (bookmarkList!!.scrollState == RecyclerView.SCROLL_STATE_IDLE) {
                                if (!bookmarkList!!.isComputingLayout) {
                                    adapter!!.notifyDataSetChanged()
                                }
                            }
                            MiaLib.preference().user().orderTypeBookmark = 2
                        }
                    }
                }
            }
        }
        // When the store is empty and no adapter exists, edit flags and pageMode are left as they
        // were.
        if (adapter != null) {
            editMode = false
            isSelectMode = false
            adapter!!.isEditMode = false
            editStateLayout.visibility = View.GONE
            startStateLayout.visibility = View.VISIBLE
            moreButton.setImageResource(R.drawable.more_bookmark)
            pageMode = 1
        }
    }

    /**
     * Sets the in-layout title view actTitle; it takes a String, so it does not replace the
     * framework's setTitle(CharSequence).
     */
    fun setTitle(title: String) {
        actTitle.text = title
    }

    /**
     * Companion fields are static: they outlive this activity instance and are shared with other
     * classes in the process.
     */
    companion object {
        var editMode = false
        var currentFolder = ""
        var pageMode = 1
        var movingBooks: ArrayList<BookMarkBean> = ArrayList()

        @JvmStatic
        fun updateCurrentFolder(name: String) {
            currentFolder = name
        }

        @JvmStatic
        fun start(context: Context) {
            context.startActivity(Intent(context, BookmarkTwoActivity::class.java))
        }
    }

    /**
     * Uploads the store's bookmarks as JSON, with HTML escaping off as in the menu backup. It
     * switches to the main dispatcher only after a non-null response.
     */
    private suspend fun backupBookmarkCoroutine(activity: BookmarkTwoActivity) {
        val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
        val dataStore = BrowserDataStore.getInstance()
        Log.with("strJson=" + gson.toJson(dataStore.getBookmarks())).e()
        val protocol = MiaLib.http().mia()
        val json = gson.toJson(dataStore.getBookmarks())
        val respList: ArrayList<BookMarkResp>? = protocol.bookmark(json)
        // A failed upload (null) leaves the prompt and shows no success.
        for (resp in respList ?: return) {
            Log.with("strJson=$resp").e()
        }
        withContext(Dispatchers.Main) {
            bookBackToast(activity)
        }
    }

    /**
     * Queries the cloud list and uses only its first entry. It sets the plain-or-Base64 flag and
     * downloads that entry's file, and parsing and merging happen later in BookmarkFileCallback.
     */
    private suspend fun importBookmarkCoroutine(activity: BookmarkTwoActivity) {
        // Backups made from version 105 on are stored as Base64; older ones are plain JSON
        val plainFlag = Ref.BooleanRef()
        plainFlag.element = true
        val protocol = MiaLib.http().mia()
        val respList: ArrayList<BookMarkResp>? = protocol.bookmarkQuery()
        Log.with("================$").e()
        if (respList != null && respList.size > 0) {
            // For example, a version_code of 104 keeps plain JSON, while 105 or higher switches to
            // Base64 decoding.
            if (respList[0].version_code >= 105) {
                plainFlag.element = false
            }

            Log.with("================$" + respList[0]).e()
            val fileUrl = respList[0].file_url
            val callback = BookmarkFileCallback(plainFlag, activity)
            // The request is enqueued, so this function returns before the file arrives, and the
            // response goes to a StringResponseCallback that wraps the listener.
            val client = OkHttpClient()
            val request = Request.Builder().url(fileUrl).build()
            client.newCall(request).enqueue(StringResponseCallback(callback))
        }
    }

    /**
     * Hides the backup banner and confirms the backup.
     */
    private fun bookBackToast(activity: BookmarkTwoActivity) {
        activity.backBookToast.visibility = View.GONE
        val dialog: FullScreenDialogFragment =
            ToastDialog(R.drawable.edit_name_succeed, R.string.back_bookmark)
        dialog.show(activity.supportFragmentManager, null)
    }

    /**
     * Turns the downloaded backup into BookMarkBean entries and merges them into the store. It
     * then rebuilds the activity's lists and adapter on the UI thread.
     */
    class BookmarkFileCallback(isPlain: Ref.BooleanRef, activity: BookmarkTwoActivity) :
        StringResponseListener {
        private val isPlain: Ref.BooleanRef
        private val activity: BookmarkTwoActivity

        init {
            this.isPlain = isPlain
            this.activity = activity
        }

        override fun onSuccess(response: String) {
            val fileBookList: ArrayList<BookMarkBean> = ArrayList<BookMarkBean>()

            try {
                var strBook = response

                // Newer backups are decoded from Base64 with the DEFAULT flags and read as UTF-8
                // JSON before parsing.
                if (!isPlain.element) {
                    val bytes = Base64.decode(strBook, Base64.DEFAULT)
                    val decoded = String(bytes, Charsets.UTF_8)
                    Log.with("================" + decoded).e()
                    strBook = decoded
                }

                val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
                // The type token supplies the generic ArrayList<BookMarkBean> type that Gson
                // cannot infer on its own.
                fileBookList.addAll(
                    gson.fromJson<Collection<BookMarkBean>>(strBook, BookmarkListTypeToken().type)
                )

                val dataStore = BrowserDataStore.getInstance()
                // When the activity holds no bookmarks, the whole file list is saved as the store
                // before the merge loop runs.
                if (activity.allBookmarks.size == 0) {
                    dataStore.saveBookmarks(fileBookList)
                }

                // Root bookmarks are added as they are. A file folder whose title matches a loaded
                // entry gets its children added into that folder; otherwise it is added at the
                // root. Example: a local folder News plus file folders News and Work puts News's
                // children into News and adds Work at the root.
                for (index in 0..fileBookList.size - 1) {
                    if (fileBookList[index].type == 1) {
                        // Merge a folder into an existing one with the same title, else add it
                        val lastIndex = activity.allBookmarks.size - 1
                        // With allBookmarks empty, this range is 0..-1 and does not run, so file
                        // folders are neither merged nor added by the loop.
                        for (existingIndex in 0..lastIndex) {
                            if (TextUtils.equals(
                                    fileBookList[index].title,
                                    activity.allBookmarks[existingIndex].title
                                )
                            ) {
                                for (item in fileBookList[index].list) {
                                    dataStore.addBookmark(item, fileBookList[index].title)
                                }
                                break
                            }
                            // The add happens only after the last entry has been compared without
                            // a match, and the break above prevents it after a match.
                            if (existingIndex == activity.allBookmarks.size - 1) {
                                dataStore.addBookmark(fileBookList[index], null)
                            }
                        }
                    } else {
                        dataStore.addBookmark(fileBookList[index], null)
                    }
                    Log.with("fileBook=" + fileBookList[index].title).e()
                }

                // Views may only be touched on the UI thread. A new adapter is built over the
                // refilled allBookmarks, and the saved sort order is not applied here.
                activity.runOnUiThread {
                    // Reload the lists with the imported bookmarks
                    val store = BrowserDataStore.getInstance()
                    activity.folders.clear()
                    activity.bookmarks.clear()
                    activity.allBookmarks.clear()
                    activity.folders.addAll(store.getBookmarksByType(1))
                    activity.bookmarks.addAll(store.getBookmarksByType(0))
                    activity.allBookmarks.addAll(activity.folders)
                    activity.allBookmarks.addAll(activity.bookmarks)
                    activity.adapter = BookmarkAdapter(activity.allBookmarks, activity.allBookmarks, activity)
                    activity.bookmarkList!!.adapter = activity.adapter
                    if (fileBookList.isNotEmpty()) {
                        activity.noBookmarkLayout.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
            }
        }

        private class BookmarkListTypeToken : TypeToken<ArrayList<BookMarkBean>>()
    }

    /**
     * Stores a new folder (type 1, empty URL) at the root. It then rebuilds the lists and the
     * adapter directly instead of calling refreshBookmarks, so the saved sort order is not
     * applied.
     */
    class BookmarkAddListener(private val activity: BookmarkTwoActivity) :
        NewBookFileDialog.OnFileNameConfirmListener {
        override fun onFileNameConfirmed(fileName: String) {
            val dataStore = BrowserDataStore.getInstance()
            dataStore.addBookmark(BookMarkBean(fileName, "", 1), null)
            activity.folders.clear()
            activity.bookmarks.clear()
            activity.allBookmarks.clear()
            activity.folders.addAll(dataStore.getBookmarksByType(1))
            activity.bookmarks.addAll(dataStore.getBookmarksByType(0))
            activity.allBookmarks.addAll(activity.folders)
            activity.allBookmarks.addAll(activity.bookmarks)
            val sourceList: ArrayList<BookMarkBean> = activity.allBookmarks
            activity.adapter = BookmarkAdapter(
                sourceList,
                sourceList,
                activity
            )
            activity.bookmarkList!!.adapter = activity.adapter
            activity.noBookmarkLayout.visibility = View.GONE
        }
    }

    /**
     * sourceList is the full set used for searching and filterList is what gets displayed.
     * selectedPositions holds indexes into the displayed rows. Callers here pass the same list for
     * both.
     */
    class BookmarkAdapter(val sourceList: ArrayList<BookMarkBean>,
            var filterList: ArrayList<BookMarkBean>,
            val activity: Activity,
            var isEditMode: Boolean = false,
            var allChecked: Boolean = false,
            var selectedPositions: MutableSet<Int> = mutableSetOf()) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

        class BookmarkViewHolder(view: View, adapter: BookmarkAdapter) : RecyclerView.ViewHolder(view) {
            var sortIcon: ImageView? = view.findViewById(R.id.bookmark_sort_iv)//排序图标
            var checkIcon: ImageView? = view.findViewById(R.id.bookmark_check_iv)//多选对勾
            var bgLayout: RelativeLayout? = view.findViewById(R.id.bookmark_bg_ll)//背景
            var typeIcon: ImageView? = view.findViewById(R.id.bookmark_type_iv)//书签或文件夹图标
            var titleText: TextView? = view.findViewById(R.id.bookmark_text_tv)//书签或文件夹内容
            var nextIcon: ImageView? = view.findViewById(R.id.iv_next)
        }

        /**
         * Any change of edit mode also drops the selection and the select-all flag.
         */
        fun updateEditMode(isEdit: Boolean) {
            isEditMode = isEdit
            allChecked = false
            selectedPositions.clear()
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return BookmarkViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark, parent, false), this)
        }

        /**
         * Each bind sets the row's title, edit checkbox, folder arrow and highlight from the
         * selection. The short backgrounds are used when the sort icon or the checkbox is visible.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as BookmarkViewHolder).titleText!!.text = filterList[position].title
            holder.bgLayout!!.isSelected = selectedPositions.contains(position)
            // The checkbox is hidden in pageMode 3, because the folder list there is only for
            // choosing a target.
            if (isEditMode && pageMode != 3) {
                holder.checkIcon!!.visibility = View.VISIBLE
                holder.bgLayout!!.setBackgroundResource(R.drawable.bookmark_item_bg_short)
            } else {
                holder.bgLayout!!.setBackgroundResource(R.drawable.bookmark_item_bg)
                holder.checkIcon!!.visibility = View.GONE
            }
            if (filterList[position].type == 1) {
                holder.nextIcon!!.visibility = View.VISIBLE
            } else {
                holder.nextIcon!!.visibility = View.GONE
            }

            //多选选中状态
            if (selectedPositions.contains(position) || allChecked) {
                holder.bgLayout!!.isSelected = true
                holder.bgLayout!!.setBackgroundResource(if (holder.sortIcon!!.visibility == View.VISIBLE) R.drawable.bookmark_item_bg_short_y else R.drawable.bookmark_item_bg_y)
                if (filterList[holder.adapterPosition].type == 1) {//根据type来区分书签还是目录
                    holder.nextIcon!!.setImageResource(R.drawable.book_file_next_y)
                    holder.typeIcon!!.setImageResource(R.drawable.book_file_y)
                } else {
                    holder.typeIcon!!.setImageResource(R.drawable.bookmark_type_y)
                }
                holder.titleText!!.setTextColor(Color.parseColor("#525558"))
                holder.checkIcon!!.setImageResource(R.drawable.bookmark_check_y)
                if (editMode) {
                    selectedPositions.add(holder.adapterPosition)
                }
            } else {
                holder.bgLayout!!.setBackgroundResource(if (holder.sortIcon!!.visibility == View.VISIBLE) R.drawable.bookmark_item_bg_short else R.drawable.bookmark_item_bg)
                if (filterList[holder.adapterPosition].type == 1) {//根据type来区分书签还是目录
                    holder.typeIcon!!.setImageResource(R.drawable.book_file_n)
                } else {
                    holder.typeIcon!!.setImageResource(R.drawable.bookmark_type_n)
                }
                holder.nextIcon!!.setImageResource(R.drawable.book_file_next_n)
                holder.titleText!!.setTextColor(Color.parseColor("#ffffff"))
                holder.checkIcon!!.setImageResource(R.drawable.bookmark_check_n)
            }

            //普通点击事件
            ViewClickUtil.setClick(holder.itemView, BookmarkItemClickListener(this, holder))
            val longPressState = Ref.BooleanRef()
            holder.itemView.setOnLongClickListener(BookmarkItemLongClickListener(this, holder, longPressState))
        }

        override fun getItemCount() = filterList.size

        /**
         * Leaves edit mode and replaces the data. When sourceList and filterList are the same
         * instance, the second clear empties it again, so it ends holding newData exactly once.
         */
        fun replaceData(newData: ArrayList<BookMarkBean>) {
            isEditMode = false
            selectedPositions.clear()
            sourceList.clear()
            sourceList.addAll(newData)
            filterList.clear()
            filterList.addAll(newData)
            notifyDataSetChanged()
        }

        override fun getFilter(): Filter {
            return BookmarkFilter()
        }

        /**
         * An inner class, so it can read sourceList and write filterList. Blank input restores the
         * full source list.
         */
        inner class BookmarkFilter : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                val keyword = constraint.toString().trim()
                val filteredList: ArrayList<BookMarkBean> = ArrayList<BookMarkBean>()
                if (keyword.length == 0) {
                    filteredList.addAll(sourceList)
                } else {
                    // Matching is a case-sensitive substring test on titles. Folder children are
                    // searched too, so keyword "new" against folder "news" holding "newsfeed"
                    // yields both entries.
                    for (tab in sourceList) {
                        if (!TextUtils.isEmpty(tab.title)) {
                            if (tab.title!!.contains(keyword)) {
                                filteredList.add(tab)
                            }
                        }
                        if (tab.type == 1) {
                            for (item in tab.list) {
                                if (!TextUtils.isEmpty(item.title)) {
                                    if (item.title!!.contains(keyword)) {
                                        filteredList.add(item)
                                    }
                                }
                            }
                        }
                    }
                }
                filterResults.values = filteredList
                return filterResults
            }

            /**
             * publishResults runs on the UI thread and points filterList at the new result list.
             * From then on, filterList no longer shares an instance with sourceList.
             */
            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                Log.with("results" + filterResults!!.values).e()
                filterList = filterResults.values as ArrayList<BookMarkBean>
                notifyDataSetChanged()
            }
        }
    }
}
