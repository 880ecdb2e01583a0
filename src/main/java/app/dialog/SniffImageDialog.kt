/*
 * Full-screen dialog that previews sniffed images. It loads currentUrl into an ImageView with
 * Glide and into a hidden WebView, and lets the user swipe through the filtered sniffItems in a
 * ViewPager2. The share, copy and save actions all act on currentUrl. Page scrolls keep currentUrl
 * up to date, and SniffShareListener reads it through the dialog reference passed to ShareDialog.
 * The save action only forwards to the optional SaveListener and then closes.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import app.util.setSingleClickListener
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.util.login.ShareUtil
import com.umeng.analytics.MobclickAgent
import sniff.BookItem

class SniffImageDialog(
    private var initialIndex: Int,
    private val sniffItems: ArrayList<BookItem>,
    var currentUrl: String,
    private val saveListener: SaveListener?
) : PermissionDialog() {

    private lateinit var webView: WebView
    private lateinit var imageView: ImageView
    private lateinit var viewPager: ViewPager2

    interface SaveListener {
        fun onSave()
    }

    /**
     * Starts as S_QQ; SniffShareListener replaces it before each share when the target index is 0
     * to 3.
     */
    var shareMedia = ShareUtil.ShareMedia.S_QQ

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View
        = inflater.inflate(R.layout.dialog_image_webview, group, false)

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        // A tap anywhere on the root view closes the dialog.
        view.setSingleClickListener {
            dismiss()
        }
        viewPager = view.findViewById(R.id.viewpage2)
        webView = view.findViewById(R.id.photo_web_iv)
        // The page is loaded but stays hidden, so only the Glide image is visible.
        webView.loadUrl(currentUrl)
        webView.visibility = View.GONE
        imageView = view.findViewById(R.id.photo_image_iv)
        Glide.with(requireActivity()).load(currentUrl).into(imageView)
        /**
         * 分享
         */
        view.findViewById<TextView>(R.id.tv_share).setSingleClickListener {
            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(requireContext(), "sniff_share_click")
            } else {
                MobclickAgent.onEvent(requireContext(), "sniff_share_click", "")
            }
            /**
             * 实例化分享弹窗
             */
            val shareDialog = ShareDialog(requireActivity(), SniffShareListener(this))
            // SniffShareListener reads currentUrl when a target is tapped, so the page showing at
            // that moment is the one shared.
            shareDialog.show(requireActivity().supportFragmentManager,null)
        }
        /**
         * 复制链接
         */
        view.findViewById<TextView>(R.id.tv_copy).setSingleClickListener {
            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(requireContext(), "sniff_copylink_click")
            } else {
                MobclickAgent.onEvent(requireContext(), "sniff_copylink_click", "")
            }
            UserUtil().copyContentToClipboard(currentUrl, requireContext())
            // The confirmation toast is shown on the activity's fragment manager, so it stays up
            // after this dialog is dismissed.
            val toastDialog = ToastDialog(textRes = R.string.copy_text)
            toastDialog.show(requireActivity().supportFragmentManager,null)
            dismiss()
        }

        //保存至手机
        view.findViewById<TextView>(R.id.tv_save_mobile).setSingleClickListener {

            if (TextUtils.isEmpty("")) {
                MobclickAgent.onEvent(requireContext(), "sniff_savephone_click")
            } else {
                MobclickAgent.onEvent(requireContext(), "sniff_savephone_click", "")
            }
            // With no listener, the tap only closes the dialog.
            saveListener?.onSave()
            dismiss()
        }
        // 移除 type 为 1 的条目
        sniffItems.removeAll { it.type == 1 }
        // This must run after the removal so the index matches the filtered list. For [A type 1, B
        // type 0] with currentUrl B, the index is 0, not 1. If no item has that URL, the index is
        // -1.
        initialIndex = sniffItems.indexOfFirst { it.url == currentUrl }
        viewPager.adapter = SniffImageAdapter(requireContext(), sniffItems, viewPager)
        viewPager.setCurrentItem(initialIndex, false)
        viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {

            // This fires during drags too, with position set to the leftmost visible page, so
            // currentUrl follows the page being scrolled.
            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                initialIndex = position
                currentUrl = sniffItems[position].url
            }
        })
    }

    /**
     * Binds each BookItem URL to an image page with Glide. The pager argument is not used inside
     * the adapter.
     */
    class SniffImageAdapter(private val context: Context?, data: List<BookItem>, pager: ViewPager2?)
        : RecyclerView.Adapter<SniffImageViewHolder>() {
        private val dataList: List<BookItem>
        private val itemList: List<BookItem>
        private val inflater: LayoutInflater = LayoutInflater.from(context)

        override fun getItemCount(): Int {
            return itemList.size
        }

        override fun onBindViewHolder(holder: SniffImageViewHolder, position: Int) {
            // Throws if the adapter was built with a null context.
            Glide.with(context!!)
                .load(itemList[position].url)
                .into(holder.imageView)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SniffImageViewHolder {
            val view: View = inflater.inflate(R.layout.item_image_view, parent, false)
            return SniffImageViewHolder(view)
        }

        init {
            dataList = data
            itemList = data
        }
    }

    /**
     * Looks up the image view once per holder so that binding does not search the view tree again.
     */
    class SniffImageViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val imageView: ImageView

        init {
            imageView = itemView.findViewById(R.id.image)
        }
    }
}
