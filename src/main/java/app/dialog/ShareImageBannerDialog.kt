/*
 * Shows a dialog that pages through share images fetched from the server and sends the chosen one
 * to one of four share targets. onViewCreated starts a coroutine that fills the fragments,
 * shareImages and tabIcons lists in step, then attaches the pager and, when there is more than one
 * image, the indicator adapter. Page changes update selectedIndex, which shareCurrentImage reads
 * to pick the image URL. WeChat and Moments share at once; QQ and Qzone first request storage
 * permissions and share later from onItemsAdded. A finished share and taps outside the content
 * panel dismiss the dialog.
 */
package app.dialog

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Bitmap
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.browser.ui.SoundClickListener
import app.browser.ui3.ImageFragment
import app.util.ViewClickUtil
import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.util.login.ShareUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.ShareImgBean
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * With the default source of 2, only a value of 1 changes behaviour: the close event logged when
 * the background is tapped.
 */
class ShareImageBannerDialog @JvmOverloads constructor(source: Int = 2) :
    PermissionDialog() {
    private val source = source
    lateinit var viewImage: ViewPager2
    lateinit var rvTab: RecyclerView
    lateinit var shareRv: RecyclerView
    /**
     * Filled in step with shareImages and tabIcons, one entry per fetched image, so an index into
     * one list is valid for the others.
     */
    private var fragments: ArrayList<Fragment> = ArrayList()
    private val shareImages: ArrayList<ShareImgBean> = ArrayList()
    /**
     * Current pager page, set in onPageSelected and used to index shareImages when sharing.
     */
    private var selectedIndex = 0
    /**
     * Stays null when exactly one image is fetched, so no indicator adapter exists and page
     * changes skip the highlight update.
     */
    private var tabAdapter: TabAdapter? = null
    private var tabIcons = ArrayList<Int>()
    /**
     * Read only inside the Glide callback, so the value set just before shareCurrentImage runs
     * decides the target.
     */
    private var shareMedia = ShareUtil.ShareMedia.S_QQ

    fun setShareMedia(shareMedia: ShareUtil.ShareMedia) {
        this.shareMedia = shareMedia
    }

    /**
     * Does nothing before the fetch has added any image. Otherwise it loads the current image's
     * cover_img as a bitmap, hands it to ShareUtil with the current shareMedia, then dismisses the
     * dialog.
     */
    fun shareCurrentImage() {
        if (fragments.size == 0) return

        // Tied to this dialog, so closing it before the image has come drops the load.
        Glide.with(this).asBitmap()
            .load(shareImages[selectedIndex].cover_img).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    ShareUtil.share(requireActivity(), shareMedia, resource)
                    dismiss()
                }
            })
    }

    /**
     * Reacts only when READ_EXTERNAL_STORAGE is among the added permissions. Requesting read and
     * write together therefore triggers one share, not two.
     */
    override fun onItemsAdded(allPermissions: Set<String>) {
        super.onItemsAdded(allPermissions)
        for (p in allPermissions) {
            when (p) {
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    shareCurrentImage()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_image_banner_share, container, false)
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        shareRv = view.findViewById(R.id.share_rv)
        viewImage = view.findViewById(R.id.rv_image)
        rvTab = view.findViewById(R.id.rv_tab)
        rvTab.setLayoutManager(
            LinearLayoutManager(
                requireContext(),
                RecyclerView.HORIZONTAL,
                false
            )
        )

        // The response and its list may be null; in that case all three lists stay empty, the
        // pager shows no pages and shareCurrentImage returns early.
        launch {
            val shareResponse = MiaLib.http().mia().shareImg()
            shareResponse?.let {
                it.list?.forEach { shareImgBean ->
                    Log.with("======SHARE=" + shareImgBean.cover_img).e()
                    fragments.add(ImageFragment(shareImgBean.cover_img))
                    shareImages.add(shareImgBean)
                    tabIcons.add(R.drawable.share_no)
                }
            }


            // Adapters are attached on the main thread after the loop, so the pager sees the full
            // fragment list when it first counts items.
            withContext(Dispatchers.Main){
                viewImage.setAdapter(BannerPagerAdapter(this@ShareImageBannerDialog))

                //只有一张图时不创建指示器
                if (tabIcons.size != 1) {
                    tabAdapter = TabAdapter(tabIcons)
                }
                rvTab.setAdapter(tabAdapter)
            }
        }

        // Registered right away, before the fetch ends, so the first page selection after the
        // adapter is set also reaches selectedIndex.
        viewImage.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                selectedIndex = position

                if (tabAdapter != null) {
                    tabAdapter!!.selectedIndex = position
                    // The whole indicator is rebound, which redraws both the old and the new
                    // highlighted dot.
                    tabAdapter!!.notifyDataSetChanged()
                }
            }
        })

        val imageViewClose = view.findViewById<ImageView>(R.id.close)
        ViewClickUtil.setSoundClickListener(imageViewClose, object :SoundClickListener{
            override fun doClick(v: View) {
                dismiss()
            }

        })

        // Four columns for the four share targets, so they fit in one row.
        shareRv.setLayoutManager(
            GridLayoutManager(
                context,
                4
            )
        )
        val moreItems: MutableList<MoreItem> = ArrayList()
        moreItems.add(MoreItem(R.drawable.share_image_wx, "微信", 0))
        moreItems.add(MoreItem(R.drawable.share_image_pyq, "朋友圈", 1))
        moreItems.add(MoreItem(R.drawable.share_image_qq, "QQ", 2))
        moreItems.add(MoreItem(R.drawable.share_image_qqkj, "QQ空间", 3))
        shareRv.setAdapter(
            ShareTargetAdapter(
                this,
                requireActivity(),
                moreItems,
                object : ShareItemClickListener {
                    // Each case logs the click with the target's label, then sets the target.
                    // Because every label literal is non-empty, the labelled onEvent call is the
                    // one that runs.
                    override fun onItemClick(position: Int) {
                        when (position) {
                            0 -> {
                                val context = requireContext()
                                if (TextUtils.isEmpty("微信")) {
                                    MobclickAgent.onEvent(context, "sharepic_way_click")
                                } else {
                                    MobclickAgent.onEvent(context, "sharepic_way_click", "微信")
                                }
                                setShareMedia(ShareUtil.ShareMedia.S_WECHAT)
                                // WeChat and Moments need no permission, so the share starts here.
                                shareCurrentImage()
                            }

                            1 -> {
                                val context = requireContext()
                                if (TextUtils.isEmpty("朋友圈")) {
                                    MobclickAgent.onEvent(context, "sharepic_way_click")
                                } else {
                                    MobclickAgent.onEvent(context, "sharepic_way_click", "朋友圈")
                                }
                                setShareMedia(ShareUtil.ShareMedia.S_CIRCLE)
                                shareCurrentImage()
                            }

                            //QQ分享需要存储权限，授权后在 onItemsAdded 中分享
                            2 -> {
                                // Unlike the first two cases, no share call follows; the share for
                                // QQ and Qzone starts from onItemsAdded once the read permission
                                // arrives.
                                launchPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                val context = requireContext()
                                if (TextUtils.isEmpty("QQ")) {
                                    MobclickAgent.onEvent(context, "sharepic_way_click")
                                } else {
                                    MobclickAgent.onEvent(context, "sharepic_way_click", "QQ")
                                }
                                setShareMedia(ShareUtil.ShareMedia.S_QQ)
                            }

                            3 -> {
                                launchPermissions(
                                    Manifest.permission.READ_EXTERNAL_STORAGE,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                )
                                val context = requireContext()
                                if (TextUtils.isEmpty("QQ空间")) {
                                    MobclickAgent.onEvent(context, "sharepic_way_click")
                                } else {
                                    MobclickAgent.onEvent(context, "sharepic_way_click", "QQ空间")
                                }
                                setShareMedia(ShareUtil.ShareMedia.S_QZONE)
                            }
                        }
                    }
                })
        )


        val rlAll = view.findViewById<RelativeLayout>(R.id.rl_all)
        val userUtil = UserUtil()
        // The panel is given its animation before the click listeners below are set.
        userUtil.anima(rlAll)

        //空点击不用处理，防止关闭弹窗
        ViewClickUtil.setSoundClickListener(rlAll, EmptyClickListener())

        // Any click that reaches the root view, meaning outside rl_all, closes the dialog.
        ViewClickUtil.setSoundClickListener(view,object :SoundClickListener{
            override fun doClick(v: View) {
                if (source == 1) { //更多弹窗-分享
                    val context = requireContext()
                    // The empty literal makes isEmpty true, so the event is logged without a
                    // label.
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
     * Draws one indicator dot per image. selectedIndex is changed from outside by the page
     * callback, which must call notifyDataSetChanged afterwards.
     */
    class TabAdapter internal constructor(
        private val tabIcons: List<Int>,
        var selectedIndex: Int = 0
    ) :
        RecyclerView.Adapter<TabAdapter.TabViewHolder>() {

        override fun onBindViewHolder(holder: TabViewHolder, position: Int) {
            // The selected position always shows share_yes; every other position uses the icon
            // stored for it.
            if (selectedIndex == position) {
                holder.icon.setImageResource(R.drawable.share_yes)
            } else {
                holder.icon.setImageResource(tabIcons[position])
            }
        }

        class TabViewHolder(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val icon: ImageView = itemView.findViewById(R.id.tab_iv)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TabViewHolder {
            return TabViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_tab, parent, false)
            )
        }

        override fun getItemCount(): Int {
            return tabIcons.size
        }
    }

    /**
     * Inner class so it can read the dialog's fragments list. It returns the prebuilt fragment
     * instances rather than creating new ones per position.
     */
    private inner class BannerPagerAdapter internal constructor(fragment: Fragment) :
        FragmentStateAdapter(fragment) {
        override fun createFragment(position: Int): Fragment {
            return fragments[position]
        }

        override fun getItemCount(): Int {
            return fragments.size
        }
    }

    /**
     * Renders the share targets and forwards icon taps to listener with the tapped position.
     */
    class ShareTargetAdapter internal constructor(
        private val dialog: ShareImageBannerDialog,
        private val activity: Activity,
        private val items: MutableList<MoreItem>,
        private val listener: ShareItemClickListener,
        selectedIndex: Int = 0,
        private var shareMedia: ShareUtil.ShareMedia = ShareUtil.ShareMedia.S_WECHAT

    ) : RecyclerView.Adapter<ShareTargetAdapter.ShareTargetViewHolder>() {
        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ShareTargetViewHolder {
            return ShareTargetViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_share, parent, false)
            )
        }

        override fun onBindViewHolder(holder: ShareTargetViewHolder, position: Int) {
            holder.icon.setImageResource(items[position].iconRes)
            holder.label.setText(items[position].text)
            // The text is set but the label is hidden, so each target shows only as an icon.
            holder.label.setVisibility(View.GONE)

            // A new listener is attached on each bind. It holds the holder rather than the
            // position, so the position is read when the tap happens.
            ViewClickUtil.setSoundClickListener(holder.icon, ItemClickListener(this,holder))
        }

        override fun getItemCount(): Int {
            return items.size
        }

        class ShareTargetViewHolder internal constructor(itemView: View) :
            RecyclerView.ViewHolder(itemView) {
            val icon: ImageView

            val label: TextView

            init {
                icon = itemView.findViewById(R.id.share_iv)
                label = itemView.findViewById(R.id.share_tv)
            }
        }

        private class ItemClickListener(
            private var adapter: ShareTargetAdapter,
            private var holder: ShareTargetViewHolder
        ) : SoundClickListener {
            override fun doClick(v: View) {
                // Reads the position at tap time. If the holder is not bound, the value is
                // NO_POSITION (-1), which matches no case in the dialog's when block.
                var pos = holder.getAdapterPosition()
                adapter.listener.onItemClick(pos)
            }

        }
    }

    interface ShareItemClickListener {
        fun onItemClick(position: Int)
    }

    /**
     * Consumes clicks on the content panel so they are not handled by the root view's listener,
     * which would dismiss the dialog.
     */
    private class EmptyClickListener : SoundClickListener {
        override fun doClick(v: View) {

        }
    }
}
