/*
 * Shows the browser's web history from the MiaLib database as a paged list, with a title search,
 * an edit mode for selecting and deleting entries, and a row tap that opens the entry's URL.
 * onCreate loads the first page of 30 on the IO dispatcher and hands the main thread a
 * HistoryAdapter built over histories; pulling up at the bottom appends further pages. Typing runs
 * HistoryFilter, which swaps the adapter's mFilterList, and doClick handles every header button.
 * GlobalFlags.enabled marks edit mode and is read by each HistoryHolder when it binds. The
 * adapter's multiSelectedList holds the selected row positions that select-all and delete work
 * from.
 */
package com.valmevik.browser.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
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
import app.browser.ui2.GlobalFlags
import base.showToast
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.view.MarqueeTextView
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.umeng.analytics.MobclickAgent
import app.util.clickWithTrigger
import ui.holder.BindableViewHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.browser.ui.SoundClickListener

/**
 * The activity is its own click listener for the header buttons, routed through doClick, and the
 * TextWatcher of the search field.
 */
class HistoryActivity : BasePermissionActivity(), SoundClickListener, TextWatcher {

    companion object{
        /**
         * Offset of the first page, passed to getHistory as a Long both on open and when the list
         * is reloaded after a delete.
         */
        const val DEFAULT_INDEX = 0
        @JvmStatic
        fun start(context: Context){
            context.startActivity(Intent(context, HistoryActivity::class.java))
        }
    }

    /**
     * Every lateinit view is assigned in onCreate after setContentView; reading one earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var history_back_iv: ImageView
    /**
     * This one button is the search button outside edit mode and the select-all toggle inside it,
     * so its icon is swapped between the search icon and the two check icons.
     */
    lateinit var historyItem1: ImageView
    lateinit var history_delete_iv: ImageView
    lateinit var llNoHistory: LinearLayoutCompat
    lateinit var history_search_et: EditText
    lateinit var cancel_tv: TextView
    lateinit var search_close_iv: ImageView
    lateinit var refresh_vc_layout: SmartRefreshLayout
    lateinit var historyEdit: ImageView
    lateinit var search_view: ConstraintLayout
    lateinit var edit_view: ConstraintLayout
    var historyRecycler: RecyclerView? = null
    /**
     * Holds every loaded entry in the order pages arrive; the same instance is the adapter's data
     * and, with no search, its mFilterList, so changes here show after a notify.
     */
    var histories: ArrayList<WebHistory> = arrayListOf()
    /**
     * Stays null until the first page arrives; the edit button refuses to enter edit mode before
     * then, which the adapter!! uses in edit-mode branches rely on.
     */
    var adapter: HistoryAdapter? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_history)

        history_back_iv = findViewById(R.id.history_back_iv)
        historyItem1 = findViewById(R.id.history_item_1)
        history_delete_iv = findViewById(R.id.history_delete_iv)
        history_search_et = findViewById(R.id.history_search_et)
        cancel_tv = findViewById(R.id.cancel_tv)
        search_close_iv = findViewById(R.id.search_close_iv)
        refresh_vc_layout = findViewById(R.id.refresh_vc_layout)
        search_view = findViewById(R.id.search_view)
        edit_view = findViewById(R.id.edit_view)
        historyEdit = findViewById(R.id.history_edit)
        historyEdit.setOnClickListener(this)
        history_back_iv.setOnClickListener(this)
        historyItem1.setOnClickListener(this)
        history_delete_iv.setOnClickListener(this)
        history_search_et.addTextChangedListener(this)
        cancel_tv.setOnClickListener(this)
        search_close_iv.setOnClickListener(this)

        // Pull-to-refresh is off, so the only gesture is pulling up at the bottom, which runs the
        // load-more listener below.
        refresh_vc_layout.setEnableRefresh(false)
        refresh_vc_layout.setEnableLoadMore(true)

        llNoHistory = findViewById(R.id.ll_no_history)
        historyRecycler = findViewById(R.id.history_list_rv)
        historyRecycler?.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL,false)

        val index = DEFAULT_INDEX.toLong()
        // The query runs on the IO dispatcher, and the list and views are only touched inside
        // withContext(Dispatchers.Main).
        launch(Dispatchers.IO) {
            val list = MiaLib.db().mia().webHistory().getHistory(index, 30)
            withContext(Dispatchers.Main) {
                histories.clear()
                histories.addAll(list)
                // The listener does nothing here; a holder calls onEditModeChanged(false) just
                // before opening a page.
                adapter = HistoryAdapter(object : HistoryEditListener {
                    override fun onEditModeChanged(isEdit: Boolean) {
                    }
                }, this@HistoryActivity, histories, histories)
                historyRecycler?.adapter = adapter
                // The empty-state view is shown only when the first page came back with no
                // entries.
                llNoHistory.visibility = if (histories.size == 0) View.VISIBLE else View.GONE
            }
        }

        // Loads the next page of history after the entries already shown
        refresh_vc_layout.setOnLoadMoreListener { layout ->
            launch(Dispatchers.IO) {
                // The offset is the number of entries already loaded: with 30 shown, the call asks
                // for entries from offset 30 on, the same 30 at a time.
                val more = MiaLib.db().mia().webHistory().getHistory(histories.size.toLong(), 30)
                withContext(Dispatchers.Main) {
                    histories.addAll(more)
                    adapter?.notifyDataSetChanged()
                    // A search in effect shows its own list, so it is run again over the longer one.
                    if (history_search_et.text.isNotEmpty()) adapter?.filter?.filter(history_search_et.text)
                    // finishLoadMore is called even when the page came back empty, so the footer
                    // never stays in its loading state.
                    layout.finishLoadMore()
                }
            }
        }

        if (TextUtils.isEmpty("")){
            MobclickAgent.onEvent(this, "history_page_show")
        }else{
            MobclickAgent.onEvent(this,"history_page_show", "")
        }
    }

    /**
     * Each button is told apart by view id; the delete, select-all and back branches all depend on
     * whether GlobalFlags.enabled has put the list in edit mode.
     */
    override fun doClick(v: View) {
        val viewId: Int = v.id
        if (viewId == R.id.history_delete_iv) {
            if (histories.size == 0) {
                return
            }
            // selectMode is true only when every visible row is selected. With no search in effect
            // (the rows shown are histories itself) the whole history table is cleared; a search's
            // rows are deleted one by one below.
            if (adapter != null && adapter!!.selectMode && GlobalFlags.enabled && adapter!!.mFilterList === histories) {
                launch(Dispatchers.IO) {
                    // clear() empties the whole history table, including entries that were never
                    // loaded into histories.
                    MiaLib.db().mia().webHistory().clear()
                    withContext(Dispatchers.Main) {
                        histories.clear()
                        adapter!!.mFilterList.clear()
                        GlobalFlags.enabled = false
                        adapter!!.exitSelectMode()
                        history_delete_iv.visibility = View.GONE
                        historyEdit.visibility = View.VISIBLE
                        historyItem1.setImageResource(R.drawable.history_sraech_icon)
                        adapter!!.clearSelection()
                        llNoHistory.visibility = View.VISIBLE
                    }
                }
                if (TextUtils.isEmpty("全选")){
                    MobclickAgent.onEvent(this, "history_deleteway_count")
                }else{
                    MobclickAgent.onEvent(this, "history_deleteway_count", "全选")
                }
                return
            }

            // Without select-all, the delete runs only on the rows picked one by one; with none
            // picked, a toast is shown and nothing changes.
            val deleteHistoryList: MutableList<WebHistory> = mutableListOf()
            if (adapter!!.multiSelectedList.size == 0) {
                UserUtil().toast(this, "请选择删除的历史哦~")
                return
            }
            if (TextUtils.isEmpty("多选")){
                MobclickAgent.onEvent(this, "history_deleteway_count")
            } else{
                MobclickAgent.onEvent(this, "history_deleteway_count", "多选")
            }

            // The entries are collected first and removed after, because removing by index would
            // shift the later positions: selected {0, 2} of [a, b, c] collects [a, c], while
            // removing index 0 first would leave c at index 1.
            if (GlobalFlags.enabled && adapter!!.multiSelectedList.size > 0) {
                for (pos in adapter!!.multiSelectedList) {
                    Log.with("HHHHHHH+$pos").e()
                    // The selected positions are row indexes taken when the rows were bound, so they
                    // index the rows shown, mFilterList.
                    deleteHistoryList.add(adapter!!.mFilterList[pos])
                }

                // With no search in effect both lists are the same instance, so the second
                // removeAll finds nothing left to remove.
                histories.removeAll(deleteHistoryList)
                adapter!!.mFilterList.removeAll(deleteHistoryList)
                launch(Dispatchers.IO) {

                        for (h in deleteHistoryList) {
                            MiaLib.db().mia().webHistory().delHistory(h)
                        }
                        // After the deletes, the first page is read again and replaces histories,
                        // so later pages are dropped and load-more starts again from the new size.
                        val firstPage = MiaLib.db().mia().webHistory().getHistory(DEFAULT_INDEX.toLong(), 30)
                    // The shown list changes on the main thread, where the list reads it.
                    withContext(Dispatchers.Main){
                        histories.clear()
                        histories.addAll(firstPage)
                        if (histories.size == 0) {
                            llNoHistory.visibility = View.VISIBLE
                        }
                        // Leaving edit mode follows the same steps as the back button: clear the
                        // flag, reset the adapter, swap the header icons back.
                        GlobalFlags.enabled = false
                        adapter!!.exitSelectMode()
                        history_delete_iv.visibility = View.GONE
                        historyEdit.visibility = View.VISIBLE
                        historyItem1.setImageResource(R.drawable.history_sraech_icon)
                        adapter!!.clearSelection()
                    }

                }
            }
        } else if (viewId == R.id.history_back_iv) {
            // In edit mode, the first back tap only leaves edit mode; the page closes on a tap
            // made outside it.
            if (GlobalFlags.enabled) {
                GlobalFlags.enabled = false
                adapter!!.exitSelectMode()
                history_delete_iv.visibility = View.GONE
                historyEdit.visibility = View.VISIBLE
                historyItem1.setImageResource(R.drawable.history_sraech_icon)
                adapter!!.clearSelection()
                return
            }
            finish()
        } else if (viewId == R.id.history_item_1) {

            // 匹配状态
            if (GlobalFlags.enabled && adapter!!.selectMode) {
                adapter!!.exitSelectMode()
                historyItem1.setImageResource(R.drawable.all_check_item)
                return
            } else if (GlobalFlags.enabled && !adapter!!.selectMode) {
                // Every row index is added: with 12 rows shown, the set becomes {0..11}, and the
                // notify redraws every row as checked.
                adapter!!.selectMode = true
                val posNum = adapter!!.mFilterList.size
                for (j in 0 until posNum) {
                    adapter!!.multiSelectedList.add(j)
                }
                adapter!!.notifyDataSetChanged()
                historyItem1.setImageResource(R.drawable.all_check_item_n)
                return
            }

            // Outside edit mode the button opens the search bar, but only once some history has
            // loaded.
            if (histories.size == 0) {
                showToast(this, "当前还没有历史数据哦~")
                return
            }

            if (TextUtils.isEmpty("")){
                MobclickAgent.onEvent(this,"history_search_click")
            }else{
                MobclickAgent.onEvent(this,"history_search_click","")
            }
            edit_view.visibility = View.GONE
            search_view.visibility = View.VISIBLE

        } else if (viewId == R.id.history_edit) {
            if (histories.size == 0 || adapter == null) {
                UserUtil().toast(this, "当前还没有历史记录哦~")
                return
            }

            // Turning on GlobalFlags.enabled makes rows show their check boxes and treat taps as
            // selection once they rebind.
            history_delete_iv.visibility = View.VISIBLE
            historyEdit.visibility = View.GONE
            historyItem1.setImageResource(R.drawable.all_check_item)
            GlobalFlags.enabled = true

            // The notify makes every visible row rebind, so the check boxes appear at once.
            adapter?.notifyDataSetChanged() ?: return
        }else if (viewId == R.id.cancel_tv){
            edit_view.visibility = View.VISIBLE
            search_view.visibility = View.GONE
            // Clearing the text fires onTextChanged with an empty query, which points the adapter
            // back at histories.
            history_search_et.setText("")
            // If the service is not an InputMethodManager, the as? cast yields null and the method
            // returns without hiding the keyboard.
            val imm =getSystemService(INPUT_METHOD_SERVICE) as? InputMethodManager?:return
            imm.hideSoftInputFromWindow(history_search_et.windowToken, 0)
        }else if (viewId == R.id.search_close_iv){
            // Clears the query the same way as cancel does, but leaves the search bar open.
            history_search_et.setText("")
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    /**
     * Every text change runs the filter; android.widget.Filter runs performFiltering off the main
     * thread and publishResults on it. Before the first page loads, adapter is null and nothing is
     * filtered.
     */
    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        adapter?.filter?.filter(s)
        if (!TextUtils.isEmpty(s)){
            search_close_iv.visibility = View.VISIBLE
        } else{
            search_close_iv.visibility = View.GONE
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    /**
     * The system back key follows the same rule as the header back button: leave edit mode first,
     * close the page on the next press.
     */
    override fun onBackPressed() {
        // 如果开启了多选模式
        if (GlobalFlags.enabled) {
            GlobalFlags.enabled = false
            history_delete_iv.visibility = View.GONE
            historyEdit.visibility = View.VISIBLE
            adapter!!.exitSelectMode()
            historyItem1.setImageResource(R.drawable.history_sraech_icon)
            adapter!!.clearSelection()
        } else {
            finish()
        }
    }

    /**
     * data holds every loaded entry, and mFilterList holds the rows shown. multiSelectedList
     * stores row positions in mFilterList. selectMode means every shown row is selected.
     */
    class HistoryAdapter(
        val listener: HistoryEditListener,
        val context: Activity,
        val data: ArrayList<WebHistory>,
        var mFilterList: ArrayList<WebHistory>,
        val inflater: LayoutInflater = LayoutInflater.from(context),
        var multiSelectedList: MutableSet<Int> = mutableSetOf(),
        var selectMode: Boolean = false
    ): RecyclerView.Adapter<HistoryHolder>(), Filterable {

        /**
         * The count comes from the rows shown, which is a search's results while a search is in
         * effect.
         */
        override fun getItemCount(): Int = mFilterList.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): HistoryHolder {
            // Each holder gets the adapter, listener and activity, so its row taps can read and
            // change the selection and open pages.
            return HistoryHolder(inflater.inflate(R.layout.item_history, parent, false), this,
                listener,context)
        }

        override fun onBindViewHolder(holder: HistoryHolder, position: Int) {
            // The position handed to the holder is the index stored in multiSelectedList when its
            // row is tapped in edit mode.
            holder.bindItem(mFilterList[position], position)
        }

        override fun onViewRecycled(holder: HistoryHolder) {
        }

        /**
         * Drops the selected rows but leaves selectMode as it is; exitSelectMode below resets
         * both.
         */
        fun clearSelection() {
            multiSelectedList.clear()
            notifyDataSetChanged()
        }

        fun exitSelectMode() {
            selectMode = false
            multiSelectedList.clear()
            notifyDataSetChanged()
        }

        override fun getFilter(): Filter {
            // A new filter is made on every call; it keeps no state besides the adapter it writes
            // its results to.
            return HistoryFilter(this)
        }

        class HistoryFilter(private val adapter: HistoryAdapter): Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val query = constraint.toString()
                Log.with("results=$query").e()
                val list = arrayListOf<WebHistory>()
                // An empty query keeps every loaded entry. Otherwise a case-sensitive substring
                // match on the title decides: "new" matches "news" but not "News", and entries
                // with an empty title never match.
                if (query.isEmpty()){
                    list.addAll(adapter.data)
                }else{
                    adapter.data.forEach {
                        if (!TextUtils.isEmpty(it.title) && it.title.contains(query)){
                            list.add(it)
                        }
                    }
                }
                val filterResults = FilterResults()
                filterResults.values = list
                return filterResults
            }

            override fun publishResults(constraint: CharSequence?, filterResults: FilterResults?) {
                Log.with("results${filterResults!!.values}").e()
                // A search shows a separate list; an empty query goes back to the loaded list
                // itself, so entries that load-more adds to histories show again.
                adapter.mFilterList = if (constraint.isNullOrEmpty()) adapter.data else filterResults.values as ArrayList<WebHistory>
                adapter.notifyDataSetChanged()
            }
        }
    }

    class HistoryHolder(
        view: View,
        val adapter: HistoryAdapter,
        val editListener: HistoryEditListener,
        val activity: Activity,
        val urlTv: TextView = view.findViewById(R.id.url_tv),
        val urlTitleTv: MarqueeTextView = view.findViewById(R.id.url_title_tv),
        val itemBg: ImageView = view.findViewById(R.id.item_history_bg),
        val historyCheckIv: ImageView = view.findViewById(R.id.history_check_iv)
    ) : BindableViewHolder<WebHistory>(view) {

        /**
         * A row is drawn as selected when its position is in multiSelectedList, whether or not
         * selectMode is set.
         */
        override fun bindItem(data: WebHistory, position: Int) {
            urlTitleTv.text = data.title
            urlTv.text = data.url
            if (adapter.multiSelectedList.contains(position) && adapter.selectMode) {
                Log.with("results==").e()
                itemBg.setBackgroundResource(R.drawable.history_item_bg_y)
                historyCheckIv.setImageResource(R.drawable.reader_book_yes)
            } else if (adapter.multiSelectedList.contains(position)) {
                Log.with("results==").e()
                itemBg.setBackgroundResource(R.drawable.history_item_bg_y)
                historyCheckIv.setImageResource(R.drawable.reader_book_yes)
            } else {
                itemBg.setBackgroundResource(R.drawable.history_item_bg_n)
                historyCheckIv.setImageResource(R.drawable.reader_book_no)
            }
            // Check boxes show only in edit mode, so rows rebound after edit mode ends hide them.
            historyCheckIv.visibility = if (GlobalFlags.enabled) View.VISIBLE else View.GONE
            // The listener is attached again on every bind, capturing this bind's position and
            // entry.
            itemBg.clickWithTrigger(object : SoundClickListener{
                override fun doClick(v: View) {
                    if (GlobalFlags.enabled) {
                        // Any tap in edit mode first clears selectMode and sets the select-all
                        // icon to unchecked; it is set again only when this tap completes the
                        // selection.
                        adapter.selectMode = false
                        (activity as HistoryActivity).updateSelectAllIcon(false)
                        if (adapter.multiSelectedList.contains(position)) {
                            // The tap updates this row's views directly instead of calling notify,
                            // so other rows are not redrawn.
                            adapter.multiSelectedList.remove(position)
                            itemBg.isSelected = false
                            itemBg.setBackgroundResource(R.drawable.history_item_bg_n)
                            historyCheckIv.setImageResource(R.drawable.reader_book_no)
                        } else {
                            adapter.multiSelectedList.add(position)
                            itemBg.isSelected = true
                            itemBg.setBackgroundResource(R.drawable.history_item_bg_y)
                            historyCheckIv.setImageResource(R.drawable.reader_book_yes)

                            // With 3 rows shown and {0, 1} already selected, picking row 2 makes
                            // the set's size 3, equal to the row count, so select-all turns on.
                            if (adapter.multiSelectedList.size == adapter.mFilterList.size) {
                                adapter.selectMode = true
                                (activity as HistoryActivity).updateSelectAllIcon(true)
                            }
                        }
                    } else {
                        editListener.onEditModeChanged(false)
                        val itemContext = itemBg.context
                        val url = data.url
                        // The entry is handed over through WindowFragmentActivity's webHistory
                        // field, set before the new activity starts, and the URL goes in a Window
                        // as the intent extra.
                        WindowFragmentActivity.webHistory = data
                        itemContext.startActivity(
                            Intent(itemContext, WindowFragmentActivity::class.java)
                                .putExtra("key_extra_window", Window(urlStart = url)))
                        // This screen finishes, so back from the opened page does not return to
                        // the history list.
                        activity.finish()
                    }
                }

            })
        }

    }

    /**
     * true shows all_check_item_n, the same icon select-all sets after selecting every row; false
     * shows all_check_item.
     */
    fun updateSelectAllIcon(selectMode: Boolean) {
        if (selectMode) {
            historyItem1.setImageResource(R.drawable.all_check_item_n)
        } else {
            historyItem1.setImageResource(R.drawable.all_check_item)
        }
    }

    /**
     * The only implementation created in this activity is an empty object, so onEditModeChanged
     * calls from holders have no effect here.
     */
    interface HistoryEditListener {
        fun onEditModeChanged(isEdit: Boolean)
    }
}
