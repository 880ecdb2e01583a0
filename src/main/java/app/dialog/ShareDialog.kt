/*
 * Shows a four-column grid of share targets in a dialog and passes the tapped target's flag to a
 * ShareListener. With shareType 1, the grid also gets copy-link and QR-code targets and a
 * different background. In that mode, closing by the close icon or by tapping outside also logs a
 * close event; other types show four targets and log nothing. ShareAdapter calls the listener
 * directly when an icon is tapped and does not dismiss the dialog itself.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.SoundClickListener
import app.util.setSoundClickListener
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.util.login.ShareUtil
import com.umeng.analytics.MobclickAgent

/**
 * Any shareType other than 1, including the default 2, gives the four-target layout without close
 * logging.
 */
class ShareDialog(
    private val activity: Activity,
    private val listener: ShareListener,
    private val shareType: Int = 2
) : BaseDialog(), SoundClickListener {

    private lateinit var shareRv: RecyclerView
    private lateinit var shareBg: ImageView

    /**
     * Only the close icon is handled here; any other id leaves the dialog open.
     */
    override fun doClick(v: View) {
        if (v.id == R.id.share_close_iv) {
            if (shareType == 1) {
                val context = requireContext()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(context, "morepop_share_close")
                } else {
                    MobclickAgent.onEvent(context, "morepop_share_close", "")
                }
            }
            dismiss()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.share_close_iv).let {
            it.setOnClickListener(this)
        }
        shareRv = view.findViewById(R.id.share_rv)
        shareBg = view.findViewById(R.id.share_bg)
        shareRv.layoutManager = GridLayoutManager(context, 4)
        val shareList = ArrayList<MoreItem>()

        // The flags 0 to 5 are the values passed to onShareTargetClick, so the listener tells
        // targets apart by flag, not by grid position.
        shareList.add(MoreItem(R.drawable.share_wx, "微信", 0))
        shareList.add(MoreItem(R.drawable.share_pyq, "朋友圈", 1))
        shareList.add(MoreItem(R.drawable.share_qq, "QQ", 2))
        shareList.add(MoreItem(R.drawable.share_qqkj, "QQ空间", 3))
        if (shareType == 1) {
            shareList.add(MoreItem(R.drawable.share_url, "复制链接", 4))
            shareList.add(MoreItem(R.drawable.share_erweima, "二维码", 5))
            shareBg.setImageResource(R.drawable.share_dialog_bg_ie)
        }
        // The list is built once here and the adapter never changes it.
        shareRv.adapter = ShareAdapter(this, activity, shareList, listener)

        val rlAll = view.findViewById<RelativeLayout>(R.id.rl_all)
        UserUtil().anima(rlAll)
        rlAll.setSoundClickListener(EmptyShareDialogClickListener())
        // This logs the same event as the close icon, so for shareType 1 both ways of closing are
        // counted alike.
        view.setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                if (shareType == 1) {
                    val context = requireContext()
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(context, "morepop_share_close")
                    } else {
                        MobclickAgent.onEvent(context, "morepop_share_close", "")
                    }
                }
                dismiss()
            }
        })
    }

    /**
     * Interface definition for callbacks to be invoked when a share target is clicked.
     */
    interface ShareListener {
        /**
         * Receives the tapped item's flags value. For example, 4 means copy link, which appears
         * only when shareType is 1.
         */
        fun onShareTargetClick(shareTarget: Int)
    }

    class ShareAdapter(
        private val owner: ShareDialog,
        activity: Activity,
        private val items: List<MoreItem>,
        private val listener: ShareListener,
        topPosition: Int = 0,
        lastVisitMedia: ShareUtil.ShareMedia = ShareUtil.ShareMedia.S_WECHAT
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false)
            return ShareViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast relies on onCreateViewHolder creating only ShareViewHolder.
            holder as ShareViewHolder
            holder.icon.setImageResource(items[position].iconRes)
            holder.label.text = items[position].text

            // The listener captures position at bind time. Because items never changes, that index
            // still names this cell's item when it is tapped, and rebinding replaces the listener.
            holder.icon.setSoundClickListener(object : SoundClickListener {
                override fun doClick(v: View) {
                    listener.onShareTargetClick(items[position].flags)
                }
            })
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * The views are found through default constructor arguments, once per holder, so binding
         * never searches the view tree.
         */
        class ShareViewHolder(
            view: View,
            val icon: ImageView = view.findViewById(R.id.share_iv),
            val label: TextView = view.findViewById(R.id.share_tv)
        ) : RecyclerView.ViewHolder(view)
    }

    // Swallows clicks on the content area so only clicks outside it dismiss the dialog
    class EmptyShareDialogClickListener : SoundClickListener {
        override fun doClick(v: View) {

        }

    }
}
