/*
 * Shows a four-column grid of page actions in a dialog and reports the tapped action to an
 * optional HoldActionListener. onViewCreated fills menuItems from user preferences and wraps that
 * same list in HoldItemAdapter. Each cell reports taps through AdapterItemClickListener to an
 * anonymous listener inside the dialog. That listener forwards the item, then either rebuilds the
 * list in place for the image-mode item (flags 18) or dismisses. Taps on the root view around the
 * content dismiss the dialog, while the content area swallows its own taps.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.SoundClickListener
import app.util.setSoundClickListener
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib

class HoldItemDialog(private val listener: HoldActionListener?) : BaseDialog(), SoundClickListener {

    private var recyclerView: RecyclerView? = null
    private lateinit var adapterHold: HoldItemAdapter
    /**
     * The adapter receives this list itself, not a copy, so repopulating it in place changes what
     * the grid shows once the adapter is notified.
     */
    private val menuItems = ArrayList<MoreItem>()

    /**
     * Clearing first lets repeated calls rebuild the list without appending duplicates. Each
     * item's flags value is what listeners use to tell actions apart. The full-screen and
     * image-mode variants keep flags 17 and 18 whichever label is chosen, so only the text and
     * icon follow the preference.
     */
    private fun populateMenuItems() {
        menuItems.clear()
        menuItems.add(MoreItem(R.drawable.hold_item_web, "页内查找", 11))
        menuItems.add(MoreItem(R.drawable.hold_item_save_web, "保存网页", 12))
        menuItems.add(MoreItem(R.drawable.hold_item_off_web, "离线网页", 13))
        menuItems.add(MoreItem(R.drawable.hold_item_of_translate, "翻译网页", 14))
        menuItems.add(MoreItem(R.drawable.hold_item_source_code, "网页源码", 16))

        if (MiaLib.preference().user().isFullScreen) {
            menuItems.add(MoreItem(R.drawable.hold_item_full_screen_n, "收起全屏", 17))
        } else {
            menuItems.add(MoreItem(R.drawable.hold_item_full_screen, "全屏", 17))
        }


        // An ieImageMode other than 1, 2 or 3 adds no image-mode item, which leaves eight cells
        // instead of nine.
        when (MiaLib.preference().user().ieImageMode) {
            1 -> menuItems.add(MoreItem(R.drawable.hold_item_img_mode, "有图模式", 18))
            2 -> menuItems.add(MoreItem(R.drawable.hold_item_img_mode_n, "无图模式", 18))
            3 -> menuItems.add(MoreItem(R.drawable.hold_item_img_mode_wifi, "wifi有图", 18))
        }

        menuItems.add(MoreItem(R.drawable.hold_item_resources, "资源嗅探", 19))
        menuItems.add(MoreItem(R.drawable.hold_item_web_type, "浏览器标识", 21))
    }

    /**
     * Every tap routed here ends in dismiss, whatever the view id.
     */
    override fun doClick(v: View) {
        if (v.id == R.id.more_close_iv) {
            dismiss()
        }
        dismiss()
    }

    /**
     * Interface definition for callbacks to be invoked when menu item interactions occur.
     */
    interface HoldActionListener {
        /**
         * Receives the tapped item and its grid position before the dialog decides whether to
         * close or refresh.
         */
        fun onHoldItemClick(data: MoreItem, position: Int)
    }

    /**
     * Binds each MoreItem to a grid cell. AdapterItemClickListener reads items by index at tap
     * time, so the list must still have an entry at the bound position when a cell is tapped.
     */
    class HoldItemAdapter(
        val items: List<MoreItem>,
        val listener: HoldItemClickListener
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Interface definition for callbacks to be invoked when item interactions occur.
         */
        interface HoldItemClickListener {
            fun onItemClick(position: Int, data: MoreItem)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_hold_ciew, parent, false)
            return HoldItemViewHolder(view, this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast relies on onCreateViewHolder creating only HoldItemViewHolder; any other
            // holder type would throw ClassCastException.
            holder as HoldItemViewHolder
            holder.label!!.text = items[position].text
            val icon = holder.icon!!
            icon.setImageResource(items[position].iconRes)

            // A fresh listener is set on every bind so a recycled cell reports its current
            // position, not an earlier one. Only the icon responds to taps, not the label.
            icon.setSoundClickListener(AdapterItemClickListener(this, position))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class HoldItemViewHolder(view: View, adapter: HoldItemAdapter) : RecyclerView.ViewHolder(view) {
            /**
             * The views are found once per holder. The !! in onBindViewHolder throws if the layout
             * lacks these ids.
             */
            var icon: ImageView? = itemView.findViewById(R.id.hold_view_iv)
            var label: TextView? = itemView.findViewById(R.id.hold_text_tv)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_hold_all, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView = view.findViewById(R.id.hold_item_rv)
        // With four columns, the eight or nine items wrap into a row of four, a second row of four
        // and possibly a third row of one.
        recyclerView!!.layoutManager = GridLayoutManager(recyclerView!!.context, 4)
        // This must run before the adapter is built so the first layout already has its items.
        populateMenuItems()
        adapterHold = HoldItemAdapter(menuItems, object : HoldItemAdapter.HoldItemClickListener {
            override fun onItemClick(position: Int, data: MoreItem) {
                // The listener is called before the list is rebuilt, so for flags 18 it can change
                // the image-mode preference before populateMenuItems reads it back.
                listener?.onHoldItemClick(data, position)
                if (data.flags == 18) {
                    populateMenuItems()
                    // The whole list is refreshed because the rebuilt list can differ in any cell,
                    // not only the one that was tapped.
                    adapterHold.notifyDataSetChanged()
                } else {
                    dismiss()
                }
            }
        })
        recyclerView!!.adapter = adapterHold

        view.findViewById<AppCompatImageView>(R.id.hold_close_iv).let {
            it.setOnClickListener(this)
        }

        val rlAll = view.findViewById<RelativeLayout>(R.id.rl_all)
        UserUtil().anima(rlAll)
        rlAll.setSoundClickListener(EmptyHoldDialogClickListener())
        // Taps on the root outside rl_all land here and close the dialog.
        view.setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
    }

    // Swallows clicks on the content area so only clicks outside it dismiss the dialog
    class EmptyHoldDialogClickListener : SoundClickListener {
        override fun doClick(v: View) {

        }
    }

}
