/*
 * Shows a dialog where the user picks a browser identification from a horizontal list of four
 * entries, then saves the choice to the user preferences. The stored value is read once when the
 * dialog is built and handed to IeTagAdapter, which highlights the entry whose text matches it and
 * keeps the current choice in its mutable identification field. On confirm, doClick copies that
 * field back to preferences, derives the PC-style flag from it, logs an analytics event, notifies
 * the callback and dismisses. Taps on the root view dismiss the dialog, while taps on the content
 * area are absorbed.
 */
package app.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.SoundClickListener
import app.util.ViewClickUtil
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import java.util.Locale

/**
 * The callback is invoked only from the confirm branch of doClick, after the new identification
 * has been written.
 */
class IeTagDialog(@JvmField var callback: IeTagCallback) : PermissionDialog(), SoundClickListener {


    /**
     * Holds the value stored when the dialog was constructed; it only seeds the adapter's
     * highlight and is not updated when the user confirms.
     */
    @JvmField
    var ieIdentification: String?
    lateinit var ieTagRv: RecyclerView

    init {
        this.ieIdentification = MiaLib.preference().user().ieIdentification
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.ie_tag_btn -> {
                // ieTagRv is only assigned in onViewCreated, so this branch relies on the view
                // existing; the cast matches the adapter set up there.
                MiaLib.preference().user().ieIdentification = (ieTagRv.adapter as IeTagAdapter).identification
                // Reads back the value just saved, so the flag follows the new choice: entry "PC"
                // lowercases to "pc" and sets true, while "Android" or "iphone" sets false.
                MiaLib.preference().user().isPCStyle = TextUtils.equals(
                    MiaLib.preference().user().ieIdentification!!.lowercase(Locale.getDefault()),
                    "pc"
                )
                val context = requireContext()
                // When the saved text is non-empty it is attached to the event as a label;
                // otherwise the event is sent without one.
                val text = MiaLib.preference().user().ieIdentification.toString()
                if (TextUtils.isEmpty(text)) {
                    MobclickAgent.onEvent(context, "browsermarkpop_surebutton_click")
                } else {
                    MobclickAgent.onEvent(context, "browsermarkpop_surebutton_click", text)
                }
                // The callback runs before dismiss, so the receiver already sees both updated
                // preference values.
                callback.onConfirm()
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_ie_tag, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.ie_tag_btn).setOnClickListener(this)
        ieTagRv = view.findViewById(R.id.ie_tag_rv)
        val context = requireContext()
        ieTagRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        // Entry order fixes the on-screen order; each entry's text is what the adapter compares
        // against the identification to choose the highlight.
        val data: MutableList<MoreItem> = ArrayList()
        data.add(MoreItem(R.drawable.ie_tag_android, "Android"))
        data.add(MoreItem(R.drawable.ie_tag_iphone, "iphone"))
        data.add(MoreItem(R.drawable.ie_tag_pc, "PC"))
        data.add(MoreItem(R.drawable.ie_tag_zdy, "自定义"))
        ieTagRv.adapter = IeTagAdapter(data, ieIdentification, requireActivity().supportFragmentManager)
        // The empty listener makes the content area consume its own taps, so they do not reach the
        // root listener below, which dismisses.
        ViewClickUtil.setSoundClickListener(view.findViewById(R.id.layout_all), EmptyClickListener())
        ViewClickUtil.setSoundClickListener(view, object : SoundClickListener {
            override fun doClick(v: View) {
                this@IeTagDialog.dismiss()
            }
        })
        val showContext = requireContext()
        // showSource is an empty literal, so the show event is always sent without a label.
        val showSource = ""
        if (TextUtils.isEmpty(showSource)) {
            MobclickAgent.onEvent(showContext, "browsermarkpop_show")
        } else {
            MobclickAgent.onEvent(showContext, "browsermarkpop_show", showSource)
        }
    }


    /**
     * Does nothing on click; its only effect is that the view it is attached to consumes taps.
     */
    class EmptyClickListener : SoundClickListener {
        override fun doClick(v: View) {
            // 空点击
        }
    }


    /**
     * identification starts as the dialog's stored value and is the field doClick reads on
     * confirm, so whatever changes it decides what gets saved.
     */
    class IeTagAdapter(val items: List<MoreItem>,
                       var identification: String?,
                       val fragmentManager: FragmentManager) : RecyclerView.Adapter<IeTagAdapter.IeTagViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IeTagViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_ie_tag, parent, false)
            return IeTagViewHolder(view)
        }

        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: IeTagViewHolder, position: Int) {
            holder.icon.setImageResource(items[position].iconRes)
            holder.text.text = items[position].text
            // The comparison ignores case, so a stored "pc" highlights the "PC" entry; any entry
            // that does not match gets the unselected background.
            if (identification!!.lowercase() == items[position].text.lowercase()) {
                holder.background.setImageResource(R.drawable.ie_tag_bg_y)
            } else {
                holder.background.setImageResource(R.drawable.ie_tag_bg_n)
            }
            // A new PositionClickListener is attached on every bind, so a recycled holder's
            // listener always refers to its current binding.
            ViewClickUtil.setSoundClickListener(holder.background, PositionClickListener(holder, this))
        }

        /**
         * The child views are looked up once, through default constructor arguments, when the
         * holder is created.
         */
        class IeTagViewHolder(
            itemView: View,
            val icon: ImageView = itemView.findViewById(R.id.ie_tag_iv),
            val text: TextView = itemView.findViewById(R.id.ie_tag_tv),
            val background: ImageView = itemView.findViewById(R.id.ie_bg)
        ) : RecyclerView.ViewHolder(itemView)
    }


    interface IeTagCallback {
        fun onConfirm()
    }
}
