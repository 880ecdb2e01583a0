/*
 * Shows a popup menu with a four-column grid of action icons and a user header made of an avatar
 * and a nickname. onViewCreated builds the grid items, some of whose icons and labels depend on
 * stored preferences, and fills the header from the stored user-info JSON. Tapping a grid icon
 * passes the item and its position to MoreListener and dismisses the menu. Tapping the avatar or
 * name shows the login dialog when stored user info is empty, otherwise it opens the user screen.
 * A successful login writes the new nickname and photo into the header and notifies the listener.
 */
package app.dialog

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.valmevik.browser.R
import com.valmevik.browser.activity.MineUserActivity
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.UserInfo
import com.umeng.analytics.MobclickAgent
import app.util.setSafeClick
import app.browser.ui.SafeClickListener
import org.json.JSONObject

/**
 * listener is optional; when it is null, icon taps and logins still dismiss the menu or update the
 * header, but nothing is reported.
 */
class MoreDialogFragment(val listener: MoreListener? = null) :
    PermissionDialog(), SafeClickListener, MoreIconAdapter.OnIconSelectedListener {

    lateinit var rootLayout: RelativeLayout
    lateinit var closeImageView: AppCompatImageView
    lateinit var headClickView: AppCompatImageView
    lateinit var nameClickView: TextView
    var recyclerView: RecyclerView? = null
    var loginDialog: LoginDialog? = null

    var headImageView: ImageView? = null
    var nameTextView: TextView? = null

    /**
     * Assigned only when stored user info is non-empty; reading it otherwise throws
     * UninitializedPropertyAccessException.
     */
    lateinit var userInfoJson: JSONObject

    interface MoreListener {
        fun onMoreItemSelected(item: MoreItem, position: Int)
        fun onUserInfoUpdated()
    }

    /**
     * Invoked by MoreIconAdapter; the listener is notified before dismiss so the selection is
     * reported even though the menu closes.
     */
    override fun onIconSelected(position: Int, item: MoreItem) {
        listener?.onMoreItemSelected(item, position)
        dismiss()
    }

    /**
     * Shared by the close button, the avatar and the name; every branch falls through to the
     * dismiss at the end.
     */
    override fun doClick(v: View) {
        when (v.id) {
            R.id.more_close_iv -> {
                MobclickAgent.onEvent(requireContext(), "morepop_close_click")
                dismiss()
            }

            R.id.user_head_iv, R.id.user_name_tv -> {
                // An empty string counts as logged out; the !! throws if the preference returns
                // null.
                val userInfoString = MiaLib.preference().user().userInfo!!
                if (userInfoString.isEmpty()) {
                    // loginDialog is assigned in onViewCreated, so this branch relies on the view
                    // having been created.
                    loginDialog!!.show(requireActivity().getSupportFragmentManager(), null)
                } else {
                    context?.let {
                        it.startActivity(Intent(it, MineUserActivity::class.java))
                        MobclickAgent.onEvent(
                            it,
                            "user_enter_click",
                            "网页更多弹窗-个人中心按钮"
                        )
                    }
                }
            }
        }
        // Runs after every branch, so the menu closes once the login dialog or user screen has
        // been opened.
        dismiss()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_more, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        rootLayout = view.findViewById(R.id.rl_all)
        closeImageView = view.findViewById(R.id.more_close_iv)
        headClickView = view.findViewById(R.id.user_head_iv)
        nameClickView = view.findViewById(R.id.user_name_tv)
        //屏蔽点击空白关闭
        rootLayout.setSafeClick(EmptyClickListener())
        // Taps on the outer view close the menu; taps inside rootLayout are consumed by
        // EmptyClickListener and never reach here.
        view.setSafeClick(object : SafeClickListener {
            override fun doClick(v: View) {
                MobclickAgent.onEvent(requireContext(), "morepop_close_click")
                dismiss()
            }
        })
        //定义底部标签的图片
        recyclerView = view.findViewById(R.id.more_item_rv)
        // Four columns, so the eleven items below fill rows of 4, 4 and 3.
        recyclerView!!.layoutManager = GridLayoutManager(recyclerView!!.context, 4)

        val items = ArrayList<MoreItem>()
        items.add(MoreItem(R.drawable.more_bookmrak_icon, "书签", 5))
        items.add(MoreItem(R.drawable.more_history_icon, "历史", 9))
        addItem(R.drawable.more_download_icon, "下载", 7, items)
        // The icon and label reflect the isIEInvisible preference as read when the view is
        // created.
        if (MiaLib.preference().user().isIEInvisible) {
            addItem(R.drawable.user_invisible_icon_y, "已隐身", 1, items)
        } else {
            addItem(R.drawable.more_invidible_icon, "隐身", 1, items)
        }
        items.add(MoreItem(R.drawable.more_add_book_icon, "添加书签", 6))
        items.add(MoreItem(R.drawable.more_share_icon, "分享", 8))
        // Offers the opposite mode: when isPCStyle is true it shows the phone icon and label,
        // otherwise the computer ones.
        items.add(
            MoreItem(
                if (MiaLib.preference().user().isPCStyle) R.drawable.more_cellphone_icon else R.drawable.more_computer_icon,
                if (MiaLib.preference().user().isPCStyle) "手机模式" else "电脑模式",
                10
            )
        )
        items.add(MoreItem(R.drawable.more_hold_icon, "工具箱", 3))
        items.add(MoreItem(R.drawable.more_set_icon, "设置", 4))

        // When night mode is on, the item offers light mode instead.
        if (MiaLib.preference().system().isNightMode) {
            addItem(R.drawable.more_night_icon1, "浅色模式", 2, items)
        } else {
            addItem(R.drawable.more_night_icon, "夜间模式", 2, items)
        }
        addItem(R.drawable.more_shuaxin, "刷新", 22, items)



        Log.with("\u662f\u5426PC\u6a21\u5f0f2" + MiaLib.preference().user().isPCStyle).d()
        recyclerView!!.adapter = MoreIconAdapter(items, this)

        closeImageView.setOnClickListener(this)
        // These point at the same views as headClickView and nameClickView.
        headImageView = view.findViewById(R.id.user_head_iv)
        nameTextView = view.findViewById(R.id.user_name_tv)
        headClickView.setOnClickListener(this)
        nameClickView.setOnClickListener(this)
        // A new dialog is built each time the view is created; its callback updates the header and
        // then notifies the listener.
        loginDialog = LoginDialog(object : LoginDialog.LoginCallback {
            override fun onLoginSuccess(info: UserInfo) {
                nameTextView!!.text = info.nickname
                // Once detached, context is null, so the avatar load is skipped while the nickname
                // is still set.
                context?.let {
                    Glide.with(it)
                        .load(info.photo)
                        .into(headImageView!!)
                }
                listener?.onUserInfoUpdated()
            }
        })

        val storedUserInfo =
            MiaLib.preference().user()
                .userInfo!!
        // getString throws JSONException if nickname or photo is missing from the stored JSON.
        if (storedUserInfo.length > 0) {
            userInfoJson = JSONObject(
                MiaLib.preference().user().getUserInfo()
            )
            nameTextView!!.text = userInfoJson.getString("nickname")
            Glide.with(this)
                .load(userInfoJson.getString("photo"))
                .into(headImageView!!)
        }

        val userUtil: UserUtil = UserUtil()
        userUtil.anima(rootLayout)
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(requireContext(), "morepop_show")
        } else {
            MobclickAgent.onEvent(requireContext(), "morepop_show", "")
        }
    }

    private fun addItem(iconRes: Int, text: String, flags: Int, items: ArrayList<MoreItem>) {
        items.add(MoreItem(iconRes, text, flags))
    }

    /**
     * Consumes taps on rootLayout so the outer close handler does not fire.
     */
    class EmptyClickListener : SafeClickListener {
        override fun doClick(v: View) {
            // 空实现
        }
    }
}
