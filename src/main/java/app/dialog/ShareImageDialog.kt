/*
 * Shows a dialog for sharing an image: a ViewPager2 of image pages above a four-column grid of
 * share targets. The image URL and a share mode are kept in the fragment arguments and read
 * through getters, so they outlast recreation. Picking a target records a ShareUtil.ShareMedia,
 * and ShareUtil.share then gets a bitmap drawn from the page currently shown. Mode 1 adds
 * copy-link and QR-code items, a different background and close analytics; the view fields are set
 * in onViewCreated and must not be read before it runs.
 */
package app.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.view.drawToBitmap
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.browser.ui.SoundClickListener
import app.browser.ui3.ShareImageFragment
import app.util.ViewClickUtil
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.util.login.ShareUtil
import com.umeng.analytics.MobclickAgent

/**
 * Acts as its own click listener so the close icon's doClick is handled here; the other click
 * targets get their own listeners.
 */
class ShareImageDialog() : BaseDialog(), SoundClickListener {
    /**
     * The activity parameter is not stored; only the URL and the mode go into the Bundle, and any
     * mode other than 1 gets the basic layout.
     */
    constructor(activity: Activity, imageUrl: String, shareMode: Int = 2) : this() {
        arguments = Bundle().apply {
            putString("imageUrl", imageUrl)
            putInt("shareMode", shareMode)
        }
    }

    /** Both kept in the arguments, so that the dialog the system recreates is the same. */
    val imageUrl: String get() = requireArguments().getString("imageUrl")!!
    /**
     * Bundle.getInt returns 0 when the key is absent, which the code treats like any other mode
     * that is not 1.
     */
    val shareMode: Int get() = requireArguments().getInt("shareMode")
    private lateinit var recyclerView: RecyclerView
    private lateinit var shareBg: ImageView

    private lateinit var vpContent: ViewPager2
    /**
     * Index of the page on screen, written by the page callback and read when sharing. It starts
     * at 0, which matches the first page before any callback fires.
     */
    var currentPage = 0
    /**
     * Mode 1 records the close analytics event before dismissing; other modes only dismiss.
     */
    override fun doClick(v: View) {
        when (v.id) {
            R.id.share_close_iv -> {
                if (shareMode == 1) {
                    MobclickAgent.onEvent(requireContext(), "morepop_share_close")
                }
                dismiss()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the fragment machinery adds the returned view to its
        // container.
        return inflater.inflate(R.layout.dialog_image_share, container, false)
    }

    /**
     * Page indicator dots, one for each possible page, switched in the page-change callback.
     */
    private lateinit var indicator1: ImageView
    private lateinit var indicator2: ImageView
    private lateinit var indicator3: ImageView
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<ImageView>(R.id.share_close_iv).setOnClickListener(this)
        recyclerView = view.findViewById(R.id.share_rv)
        shareBg = view.findViewById(R.id.share_bg)

        vpContent = view.findViewById(R.id.vp_content)
        indicator1 = view.findViewById(R.id.iv1)
        indicator2 = view.findViewById(R.id.iv2)
        indicator3 = view.findViewById(R.id.iv3)

        Log.with("imageUrl=$imageUrl").e();
        // Adds the only page. Its index is 0, so currentPage points at it until the user swipes.
        fragments.add(ShareImageFragment(imageUrl))

        ViewClickUtil.setOnClick(view.findViewById<ImageView>(R.id.close), object :SoundClickListener{
            override fun doClick(v: View) {
                dismiss()
            }
        })
        // Exactly one dot shows the selected image for positions 0 to 2. Any other position leaves
        // the dots as they were but is still stored in currentPage.
        vpContent.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                when (position) {
                    0 -> {
                        indicator1.setImageResource(R.drawable.share_yes)
                        indicator2.setImageResource(R.drawable.share_no)
                        indicator3.setImageResource(R.drawable.share_no)
                    }

                    1 -> {
                        indicator1.setImageResource(R.drawable.share_no)
                        indicator2.setImageResource(R.drawable.share_yes)
                        indicator3.setImageResource(R.drawable.share_no)
                    }

                    2 -> {
                        indicator1.setImageResource(R.drawable.share_no)
                        indicator2.setImageResource(R.drawable.share_no)
                        indicator3.setImageResource(R.drawable.share_yes)
                    }
                }
                currentPage = position

            }
        })
        // Reads the fragments list directly, so the page count equals fragments.size, which is 1
        // here.
        vpContent.adapter = object : FragmentStateAdapter(this) {
            override fun createFragment(position: Int): Fragment {
                return fragments.get(position)
            }

            override fun getItemCount(): Int {
                return fragments.size
            }

        }

        // Four columns: mode 1 has six items, so they fill one full row and two cells of a second
        // row.
        recyclerView.layoutManager = GridLayoutManager(context, 4)
        val items = arrayListOf(
            MoreItem(R.drawable.share_image_wx, "微信", 0),
            MoreItem(R.drawable.share_image_pyq, "朋友圈", 1),
            MoreItem(R.drawable.share_image_qq, "QQ", 2),
            MoreItem(R.drawable.share_image_qqkj, "QQ空间", 3)
        )
        if (shareMode == 1) {
            items.add(MoreItem(R.drawable.share_url, "复制链接", 4))
            items.add(MoreItem(R.drawable.share_erweima, "二维码", 5))
            shareBg.setImageResource(R.drawable.share_dialog_bg_ie)
        }
        recyclerView.adapter = ShareItemAdapter(
            this,
            requireActivity(),
            items,
            object : OnShareItemSelectedListener {
                // The index values 0 to 5 match the numbers given to the items above. An index
                // outside 0 to 5 skips every branch and shares with whatever shareMedia was set
                // last, which is S_QQ at first.
                override fun onSelect(index: Int) {
                    when (index) {
                        0 -> {
                            MobclickAgent.onEvent(requireContext(), "sharepic_way_click", "微信")
                            setShareMedia(ShareUtil.ShareMedia.S_WECHAT)

                        }

                        1 -> {
                            MobclickAgent.onEvent(requireContext(), "sharepic_way_click", "朋友圈")
                            setShareMedia(ShareUtil.ShareMedia.S_CIRCLE)
                        }

                        2 -> {
                            MobclickAgent.onEvent(requireContext(), "sharepic_way_click", "QQ")
                            setShareMedia(ShareUtil.ShareMedia.S_QQ)
                        }

                        3 -> {
                            MobclickAgent.onEvent(requireContext(), "sharepic_way_click", "QQ空间")
                            setShareMedia(ShareUtil.ShareMedia.S_QZONE)
                        }

                        4 -> {
                            // Copies the raw URL rather than the image, then returns so no share
                            // call follows.
                            UserUtil().copyContentToClipboard(imageUrl, requireContext())
                            UserUtil().toast(requireContext(), "复制成功~")
                            return
                        }

                        5 -> {
                            // Opens a separate dialog built from the URL, then returns without
                            // sharing.
                            QrCodeDialog(imageUrl).show(requireActivity().supportFragmentManager, null)
                            return
                        }
                    }
                    // Runs after each share target (0 to 3), with the shareMedia it chose. The image
                    // is taken from the current page's view; drawToBitmap needs a laid-out view, and
                    // a page with no view passes null.
                    ShareUtil.share(
                        requireActivity(),
                        shareMedia,
                        (fragments.get(currentPage) as ShareImageFragment).view?.drawToBitmap()
                    )
                }
            })
        // rlAll is the content container; it is animated when shown and given a click listener
        // that swallows taps.
        val rlAll = view.findViewById<RelativeLayout>(R.id.rl_all)
        val userUtil = UserUtil()

        userUtil.anima(rlAll)
        // Without this, taps on the content would reach the root listener below and close the
        // dialog.
        ViewClickUtil.setOnClick(rlAll, NoOpClickListener())
        // A tap on the root outside the content closes the dialog and logs the same event as the
        // close icon in mode 1.
        ViewClickUtil.setOnClick(view, object : SoundClickListener {
            override fun doClick(v: View) {
                if (shareMode == 1) {
                    MobclickAgent.onEvent(requireContext(), "morepop_share_close")

                }
                dismiss()

            }

        })

    }

    /**
     * The pager's pages, filled in onViewCreated. The share call casts the current entry to
     * ShareImageFragment, so every entry must be of that type.
     */
    var fragments = ArrayList<Fragment>()

    /**
     * The target of the last share selection.
     */
    private var shareMedia = ShareUtil.ShareMedia.S_QQ

    /**
     * Called just before the share call in the selection handler, so ShareUtil.share always
     * receives the target that was just picked.
     */
    fun setShareMedia(shareMedia: ShareUtil.ShareMedia) {
        this.shareMedia = shareMedia
    }

    /**
     * Binds one icon cell per item and passes clicks to the listener. The type and shareMedia
     * parameters are not kept.
     */
    class ShareItemAdapter(
        val dialog: ShareImageDialog,
        activity: Activity,
        val items: List<MoreItem>,
        val listener: OnShareItemSelectedListener,
        type: Int = 0,
        shareMedia: ShareUtil.ShareMedia = ShareUtil.ShareMedia.S_WECHAT
    ) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val itemView = LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false)
            return ShareViewHolder(itemView);
        }

        class ShareViewHolder(
            itemView: View,
            val icon: ImageView = itemView.findViewById(R.id.share_iv),
            val label: TextView = itemView.findViewById(R.id.share_tv)
        ) : RecyclerView.ViewHolder(itemView)

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The cast holds because onCreateViewHolder only ever returns ShareViewHolder.
            val viewHolder = holder as ShareViewHolder
            viewHolder.icon.setImageResource(items[position].iconRes)
            viewHolder.label.text = items[position].text
            // The label is hidden on every row, so each cell shows only its icon.
            viewHolder.label.visibility = View.GONE
            // A new click listener is made at each bind from the adapter and the holder, so a
            // recycled holder gets a listener that matches its new position.
            ViewClickUtil.setOnClick(viewHolder.icon, PickClickListener(this, viewHolder))
        }

    }


    /**
     * The only link from a grid cell back to the dialog: the cell reports an index and the dialog
     * decides what to do.
     */
    interface OnShareItemSelectedListener {
        fun onSelect(index: Int)
    }

    /**
     * Swallows clicks on the content so they don't reach the root view, which dismisses the dialog.
     */
    private class NoOpClickListener : SoundClickListener {
        /**
         * The empty body is needed, since consuming the click is the whole job.
         */
        override fun doClick(v: View) {

        }

    }

}
