/*
 * Page that shows a shared image loaded from a URL, with one randomly chosen quote below it, and
 * records an analytics event each time its view is built. The URL travels in the fragment
 * arguments rather than a field, so the no-argument constructor is enough when the system
 * recreates the page.
 */
package app.browser.ui3

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.umeng.analytics.MobclickAgent
import java.util.Random

class ShareImageFragment() : PermissionFragment(){
    /**
     * Callers use this constructor; it only fills the arguments bundle that imageUrl reads later.
     */
    constructor(imageUrl: String) : this() {
        arguments = Bundle().apply { putString("imageUrl", imageUrl) }
    }

    /** Kept in the arguments, so that the page the system recreates shows the same image. */
    val imageUrl: String get() = requireArguments().getString("imageUrl")!!
    lateinit var imageShare: ImageView
    lateinit var tvText: TextView
    /**
     * Several quotes appear twice among the 18 entries, so those are drawn twice as often, for
     * example 2 in 18 for the first one.
     */
    private val quotes = arrayOf(
        "生活很苦，但你很甜",
        "这个世界因你而美丽",
        "不开心就Mia一下~",
        "做一颗发光的小太阳",
        "又是元气满满的一天呀",
        "热爱自己，热爱时间",
        "尽管去做自己喜欢的事",
        "做一颗发光的小太阳",
        "又是元气满满的一天呀",
        "热爱自己，热爱时间",
        "尽管去做自己喜欢的事",
        "可可爱爱，没有脑袋",
        "大胆向前走，不要回头",
        "不拖延，不埋怨，不后悔",
        "坚定信念，坚持自我",
        "每天都要喝一杯甜甜的奶茶",
        "每天都要开心哦",
        "生活很苦，但你很甜",
    )
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        bundle: Bundle?
    ): View {
        val rootView = inflater.inflate(R.layout.share_view_image3, container, false)
        imageShare = rootView.findViewById(R.id.image_share)
        // Reading imageUrl here throws if the fragment was created without the argument.
        Glide.with(requireActivity())
            .load(imageUrl).into(imageShare)
        tvText = rootView.findViewById(R.id.tv_text)
        val random = Random()
        // nextInt(quotes.size) returns 0 to 17, always a valid index.
        val randomIndex = random.nextInt(quotes.size)

        // 设置到TextView中
        tvText.text = quotes[randomIndex]
        val context = requireContext()
        // The title is a fixed non-empty text, so the event is always sent with this label.
        val title = "毛线猫"
        if (TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(context, "sharepic_picchoose_count")
        } else {
            MobclickAgent.onEvent(context, "sharepic_picchoose_count", title)
        }
        return rootView
    }
}
