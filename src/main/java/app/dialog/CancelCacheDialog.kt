/*
 * Shows a dialog that lists five clearable data categories, and tapping a row adds or removes its
 * position in the adapter's shared `selected` set. Depending on `mode`, rows start out selected
 * from a digit string saved in user preferences (mode 1) or from the adapter's `cancelText` (mode
 * 2). When the confirm button is pressed, mode 1 saves the selection back as that digit string.
 * Other modes run the clearing step for each selected position, notify the callback and show a
 * toast. Analytics events are sent when the dialog shows and for each button outcome.
 */
package app.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.SafeClickListener
import app.util.ViewUtils
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.util.DataCleanManager
import com.valmevik.browser.util.FileUtils
import com.valmevik.browser.util.GetFilesUtils
import com.valmevik.browser.util.ToastUtil
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.tencent.smtt.sdk.WebViewDatabase
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

/**
 * `mode` goes to the adapter to choose where preselected rows come from, and doClick checks it
 * again to choose between saving the selection and clearing data.
 */
class CancelCacheDialog(private val callback: CancelCallback, private val mode: Int) : BaseDialog(), SafeClickListener {
    lateinit var cacheAdapter: CacheAdapter
    lateinit var recyclerView: RecyclerView



    interface CancelCallback {
        fun onCancel()
    }


    /**
     * `selected` holds adapter positions and is shared with SelectToggleListener, which adds and
     * removes entries, and with the dialog's confirm handler, which reads them. As a LinkedHashSet
     * it keeps insertion order, so the saved digit string follows the order in which rows were
     * selected.
     */
    class CacheAdapter(val items: List<MoreItem>, var mode: Int = 0, val cancelText: String = "012", var selected: MutableSet<Int> = LinkedHashSet()) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        class IeHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val titleView: TextView = itemView.findViewById(R.id.ie_title)
            val checkView: ImageView = itemView.findViewById(R.id.ie_check_iv)
            val itemLayout: RelativeLayout = itemView.findViewById(R.id.ie_start_layout)

        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val inflater = LayoutInflater.from(parent.context)
            val view = inflater.inflate(R.layout.item_ie_start_view, parent, false)
            return IeHolder(view)
        }

        override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
            val holder = viewHolder as IeHolder
            holder.titleView.text = items[position].text
            holder.checkView.setImageResource(items[position].iconRes)
            // A recycled holder shows the selected state of its new position here; the mode
            // branches below can only add selections, never remove them.
            holder.checkView.isSelected = selected.contains(position)
            if (mode == 1) {
                // Mode 1 compares each character of the saved preference string with this row's
                // position, so a saved "03" selects rows 0 and 3. Positions stay single digits
                // because there are five rows.
                for (cancelChr in MiaLib.preference().user().cancelSet!!) {

                    if (TextUtils.equals(holder.adapterPosition.toString(), cancelChr.toString())) {
                        selected.add(holder.adapterPosition)
                        holder.checkView.isSelected = true
                        holder.checkView.setImageResource(R.drawable.ie_check_y)
                        holder.itemLayout.setBackgroundColor(Color.parseColor("#0a8197FC"))
                        holder.titleView.setTextColor(Color.parseColor("#8197FC"))
                    }
                }
            }
            if (mode == 2) {
                // Mode 2 does the same with `cancelText`, so the default "012" preselects the
                // first three rows.
                for (cancelChr in cancelText) {
                    if (TextUtils.equals(holder.adapterPosition.toString(), cancelChr.toString())) {
                        selected.add(holder.adapterPosition)
                        holder.checkView.isSelected = true
                        holder.checkView.setImageResource(R.drawable.ie_check_y)
                        holder.itemLayout.setBackgroundColor(Color.parseColor("#0a8197FC"))
                        holder.titleView.setTextColor(Color.parseColor("#8197FC"))
                    }
                }
            }


            // Each bind attaches a new toggle listener tied to this holder, so it acts on whatever
            // position the holder shows at click time.
            ViewUtils.setOnClickListener(holder.itemView, SelectToggleListener(this, holder))
        }

        override fun getItemCount() = items.size
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_cancel_date, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val button = view.findViewById<TextView>(R.id.cache_btn)
        button.setOnClickListener(this)
        recyclerView = view.findViewById(R.id.cache_rv)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // The order of these rows must match indices 0 to 4 in doClick and the digits stored in
        // the preference, because positions are the only link between them.
        val items: MutableList<MoreItem> = ArrayList()
        items.add(MoreItem(R.drawable.ie_check_n, "缓存"))
        items.add(MoreItem(R.drawable.ie_check_n, "历史"))
        items.add(MoreItem(R.drawable.ie_check_n, "表单数据"))
        items.add(MoreItem(R.drawable.ie_check_n, "网页存储"))
        items.add(MoreItem(R.drawable.ie_check_n, "Cookies"))
        cacheAdapter = CacheAdapter(items, mode)
        recyclerView.adapter = cacheAdapter

        ViewUtils.setOnClickListener(view.findViewById<ConstraintLayout>(R.id.layout_all), object : SafeClickListener {
            override fun doClick(v: View) {
                // Consumes clicks on the content so they don't reach the root view, which dismisses the dialog
            }
        })
        // Clicks that reach the root, outside layout_all, log a result-click event and dismiss
        // without saving or clearing anything.
        ViewUtils.setOnClickListener(view, object : SafeClickListener {
            override fun doClick(v: View) {
                requireContext().doEvent("关闭", "cleanpop_result_click")
                dismiss()
            }
        })

        requireContext().doEvent("", "cleanpop_show")
    }

    /**
     * Sends an Umeng analytics event and attaches `text` as its label only when it is non-empty.
     */
    private fun Context.doEvent(text: String, eventId: String) {
        if (TextUtils.isEmpty(text)) {
            MobclickAgent.onEvent(this, eventId)
        } else {
            MobclickAgent.onEvent(this, eventId, text)
        }
    }

    override fun doClick(v: View) {
        when (v.id) {

            R.id.cache_btn -> {
                requireContext().doEvent("确定", "cleanpop_result_click")
                // In mode 1 the selection is saved but not applied. Positions are joined in set
                // order, so {3, 0} becomes "30", and the dialog closes without clearing data or
                // calling the callback.
                if (mode == 1) {
                    var cancelSet = ""
                    for (index in cacheAdapter.selected) {
                        cancelSet += index
                    }
                    Log.with("缓存设置=$cancelSet").e()
                    MiaLib.preference().user().cancelSet = cancelSet
                    dismiss()
                    return
                }
                // Each selected position runs its own clearing step and logs its own event; a
                // position outside 0 to 4 matches no branch.
                for (index in cacheAdapter.selected) {
                    when (index) {
                        0 -> {
                            requireContext().doEvent("缓存", "cleanpop_surebutton_click")
                            val cleanManager = DataCleanManager()
                            cleanManager.clearAllCache(context!!)
                        }
                        1 -> {
                            requireContext().doEvent("历史", "cleanpop_surebutton_click")
                            // History tables are cleared in GlobalScope on the IO dispatcher, so
                            // these deletes keep running after dismiss() below and are not
                            // awaited.
                            GlobalScope.launch(Dispatchers.IO) {
                                MiaLib.db().mia().webHistory().clear()
                                MiaLib.db().mia().searchHistory().clear()
                            }
                        }
                        2 -> {
                            requireContext().doEvent("表单数据", "cleanpop_surebutton_click")
                            val webViewDatabase = WebViewDatabase.getInstance(context)
                            webViewDatabase.clearFormData()
                        }
                        3 -> {
                            requireContext().doEvent("网页存储", "cleanpop_surebutton_click")
                            GetFilesUtils.getInstance().deleteDir(FileUtils.getDefaultPath() + "/download/")
                            GetFilesUtils.getInstance().deleteDir(FileUtils.getDefaultPath() + "/offline/")
                            GlobalScope.launch(Dispatchers.IO) {
                                MiaLib.db().mia().window().clear()
                            }
                        }
                        4 -> {
                            requireContext().doEvent("cookie", "cleanpop_surebutton_click")
                            UserUtil().cancelCookie(context!!)
                        }
                    }
                }

                // When nothing is selected, the callback and toast are skipped and the dialog just
                // closes.
                if (cacheAdapter.selected.size > 0) {
                    callback.onCancel()
                    Log.with("缓存=${cacheAdapter.selected}").e()
                    ToastUtil().cancelCash(requireActivity().supportFragmentManager)

                }

                dismiss()
            }

        }
    }
}
