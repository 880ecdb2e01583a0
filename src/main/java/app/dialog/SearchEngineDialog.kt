/*
 * Shows a dialog with a four-column grid of four search engines, highlights the one that matches
 * the stored user preference, and saves the chosen engine's URL template when the confirm button
 * is pressed. onViewCreated maps the stored URL to an index, passes it to TagAdapter and wires up
 * the clicks. From then on, the adapter's selectedIndex, which SelectTagListener changes, holds
 * the selection, and doClick reads it to choose the URL to store. Analytics events are sent when
 * the dialog is shown and when a choice is confirmed, and tapping the root view dismisses it
 * without saving.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.SoundClickListener
import app.util.ViewUtils
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent

class SearchEngineDialog : BaseDialog(), SoundClickListener {
    private lateinit var ieTagBtn: TextView
    private lateinit var ieTagRv: RecyclerView
    private lateinit var layoutAll: ConstraintLayout
    /**
     * Index taken from the stored preference and used only to seed TagAdapter; a null or unmatched
     * preference leaves it at 0, so the first tile starts out highlighted.
     */
    private var selectedIndex: Int = 0
    private lateinit var adapter: TagAdapter

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        return inflater.inflate(R.layout.dialog_ie_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ieTagBtn = view.findViewById(R.id.ie_tag_btn)
        ieTagRv = view.findViewById(R.id.ie_tag_rv)
        layoutAll = view.findViewById(R.id.layout_all_ie)
        ieTagBtn.setOnClickListener(this)
        val engine: String? = MiaLib.preference().user().searchEngines
        if (engine != null) {
            // Each URL here must match the one doClick writes for the same index, or a saved
            // choice would not be highlighted when the dialog is reopened.
            when (engine) {
                "https://m.baidu.com/s?from=1027295a&word=%s" -> {
                    selectedIndex = 0
                }
                "https://wap.sogou.com/web/searchList.jsp?from=pcsearch&keyword=%s" -> {
                    selectedIndex = 1
                }
                "https://m.sm.cn/s?q=%s" -> {
                    selectedIndex = 2
                }
                "https://cn.bing.com/search?q=%s" -> {
                    selectedIndex = 3
                }
            }
        }
        ieTagRv.layoutManager = GridLayoutManager(context, 4)
        // The order here fixes each engine's index: the item at position 2 is the tile that
        // doClick maps to case 2.
        val list: MutableList<MoreItem?> = ArrayList()
        list.add(MoreItem(R.drawable.ie_search_baidu, "百度", 0, 4))
        list.add(MoreItem(R.drawable.ie_search_suogou, "搜狗", 0, 4))
        list.add(MoreItem(R.drawable.ie_searc_shenma, "神马", 0, 4))
        list.add(MoreItem(R.drawable.ie_search_biying, "必应", 0, 4))
        adapter = TagAdapter(list, selectedIndex)
        ieTagRv.adapter = adapter

        // The content layout gets a listener that does nothing, so taps on it are handled there
        // instead of reaching the root view's dismiss handler bound below.
        ViewUtils.bindClick(layoutAll, NoOpClickListener())
        ViewUtils.bindClick(view, object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })

        MobclickAgent.onEvent(requireContext(), "searchenginepop_show")
    }

    override fun doClick(v: View) {
        if (v.id == R.id.ie_tag_btn) {
            // Reads the adapter's index rather than selectedIndex above, because row taps update
            // only the adapter; e.g. the stored third URL seeds 2, the user taps the first tile,
            // the adapter holds 0, and the first URL is saved. An index outside 0..3 saves nothing
            // but still dismisses.
            when (adapter.selectedIndex) {
                0 -> {
                    MobclickAgent.onEvent(requireContext(), "searchenginepop_surebutton_click", "百度")
                    MiaLib.preference().user().setSearchEngines("https://m.baidu.com/s?from=1027295a&word=%s")
                }
                1 -> {
                    MobclickAgent.onEvent(requireContext(), "searchenginepop_surebutton_click", "搜狗")
                    MiaLib.preference().user().setSearchEngines("https://wap.sogou.com/web/searchList.jsp?from=pcsearch&keyword=%s")
                }
                2 -> {
                    MobclickAgent.onEvent(requireContext(), "searchenginepop_surebutton_click", "神马")
                    MiaLib.preference().user().setSearchEngines("https://m.sm.cn/s?q=%s")
                }
                3 -> {
                    MobclickAgent.onEvent(requireContext(), "searchenginepop_surebutton_click", "必应")
                    MiaLib.preference().user().setSearchEngines("https://cn.bing.com/search?q=%s")
                }
            }
            dismiss()
        }
    }

    class TagAdapter(
        val items: MutableList<MoreItem?>,
        var selectedIndex: Int,
    ) : RecyclerView.Adapter<TagAdapter.TagHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ie_search, parent, false)
            return TagHolder(view, this)
        }

        override fun onBindViewHolder(holder: TagHolder, position: Int) {
            holder.icon.setImageResource(items[position]!!.iconRes)
            holder.name.text = items[position]!!.text
            // A selection change rebinds every row, so only the row whose position equals
            // selectedIndex gets the highlight colors and background, and all other rows are reset
            // to the plain ones.
            if (selectedIndex == position) {
                holder.name.setTextColor(Color.parseColor("#8197FC"))
                holder.iconBackground.setBackgroundResource(R.drawable.ie_search_bg_y)
            } else {
                holder.name.setTextColor(Color.parseColor("#525558"))
                holder.iconBackground.setBackgroundResource(R.drawable.ie_search_bg_n)
            }
            // Each bind attaches a new SelectTagListener, which reads the holder's current
            // position when the row is clicked.
            ViewUtils.bindClick(holder.itemView, SelectTagListener(this, holder))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class TagHolder(
            view: View,
            adapter: TagAdapter,
        ) :
            RecyclerView.ViewHolder(view) {
            val icon: ImageView = view.findViewById(R.id.ie_icon)
            val name: TextView = view.findViewById(R.id.ie_name)
            val iconBackground: View = view.findViewById(R.id.ie_icon_bg)
        }
    }

    class NoOpClickListener : SoundClickListener {
        override fun doClick(v: View) {
            // PASS
        }
    }
}
