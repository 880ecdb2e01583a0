/*
 * Lists web history entries read from the database, each row with a button that copies the entry's
 * title and URL into the quick links in BrowserDataStore. The read runs in a coroutine on the IO
 * dispatcher, and the adapter is attached on Main. historyList is filled there and then passed to
 * the adapter as its mFilterList, so both share one list. Rows reuse the bookmark row layout;
 * HistoryHolder sets the title and wires the add button.
 */
package app.browser.ui3

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.SoundClickListener
import app.data.BrowserDataStore
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import ui.holder.BindableViewHolder
import app.util.ViewClickUtil

class HistoryFragment : PermissionFragment() {

    private lateinit var historyRv: RecyclerView

    /**
     * Shared with HistoryAdapter as its mFilterList; it is cleared and refilled each time
     * onCreateView runs.
     */
    private val historyList = ArrayList<WebHistory>()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        val view = inflater.inflate(R.layout.fragment_history, container, false)
        historyRv = view.findViewById(R.id.history_rv)
        historyRv.layoutManager = LinearLayoutManager(requireContext())
        // 在后台读取历史记录，再回到主线程设置适配器
        GlobalScope.launch(Dispatchers.IO) {
            historyList.clear()
            historyList.addAll(MiaLib.db().mia().webHistory().getHistory(0, 30))
            withContext(Dispatchers.Main) {
                // Until this runs, the RecyclerView has no adapter and shows no rows; a fragment
                // left before the load ends sets none.
                historyRv.adapter = HistoryAdapter(activity ?: return@withContext, historyList)
            }
        }

        return view
    }

    /**
     * activity is used only to build the default inflater; mFilterList is the fragment's
     * historyList, so the adapter and the fragment share one list.
     */
    class HistoryAdapter(
        activity: Activity,
        var mFilterList: java.util.ArrayList<WebHistory>,
        val inflater: LayoutInflater = LayoutInflater.from(activity),
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun getItemCount(): Int = mFilterList.size

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder {
            // Reuses item_bookmark_quick, so HistoryHolder finds bookmark_text_tv and
            // add_quick_book in that layout.
            val view = inflater.inflate(R.layout.item_bookmark_quick, parent, false)
            return HistoryHolder(view, this)
        }

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            val historyHolder = holder as HistoryHolder
            // bind does all the work, and bindItem from BindableViewHolder forwards to the same
            // method.
            historyHolder.bind(mFilterList[position])
        }

        override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
            holder as HistoryHolder
        }
    }

    /**
     * titleText and addHistoryQuick are default constructor arguments, so each holder looks them
     * up once from its view.
     */
    class HistoryHolder(
        view: View,
        adapter: HistoryAdapter,
        private val titleText: TextView = view.findViewById(R.id.bookmark_text_tv),
        private val addHistoryQuick: ImageView = view.findViewById(R.id.add_quick_book),
    ) :
        BindableViewHolder<WebHistory>(view) {

        override fun bindItem(item: WebHistory, position: Int) = bind(item)

        fun bind(data: WebHistory) {
            titleText.text = data.title
            addHistoryQuick.visibility = View.VISIBLE
            // The listener captures data, so each bind replaces it with one tied to the entry now
            // shown; a recycled row never adds its old entry.
            ViewClickUtil.setClickListener(addHistoryQuick, object : SoundClickListener {

                override fun doClick(v: View) {
                    try {
                        // The same seven-link cap as for bookmarks: with 7 links already stored,
                        // only the toast shows and nothing is added.
                        if (BrowserDataStore.Holder.instance.getQuickLinks().size >= 7) {
                            UserUtil().toast(itemView.context, "最多只能添加7个哦~")
                            return
                        }
                        BrowserDataStore.Holder.instance.addQuickLink(
                            NavigationCategory.Item(
                                0,
                                0,
                                data.title.toString(),
                                "",
                                data.url.toString(),
                                "",
                                ""
                            )
                        )
                        UserUtil().toast(itemView.context, "添加成功")
                        val title = ""
                        if (TextUtils.isEmpty(title))
                            MobclickAgent.onEvent(itemView.context, "addweb_historyweb_count")
                        else
                            MobclickAgent.onEvent(itemView.context,
                                "addweb_historyweb_count",
                                title)
                    } catch (e: Exception) {
                        // Failures are only printed, and no success toast follows.
                        e.printStackTrace()
                    }
                }
            })
        }
    }
}
