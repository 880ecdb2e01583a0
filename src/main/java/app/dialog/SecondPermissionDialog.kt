/*
 * Shows a permission notice listing the permissions used (device information and storage), with
 * agreement text that links to the user agreement and the privacy policy. Agree and reject each
 * log an analytics event, dismiss the dialog, and then invoke their optional lambda with the
 * clicked view. Back dismisses the dialog and finishes the host activity. An analytics show event
 * is logged each time the view is created.
 */
package app.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.browser.ui.ClickableLinkSpan
import app.browser.ui.SoundClickListener
import app.util.ViewClickUtil
import com.valmevik.browser.R
import com.valmevik.browser.activity.InternalBrowserActivity
import com.umeng.analytics.MobclickAgent

/**
 * 二次权限说明弹窗
 */
class SecondPermissionDialog : PermissionDialog {

    /**
     * Both lambdas are null when the no-argument constructor is used; the buttons then only log
     * and dismiss.
     */
    @JvmField
    val onAgree: ((v: View) -> Unit)?

    @JvmField
    val onReject: ((v: View) -> Unit)?

    lateinit var permissionList: RecyclerView
    /**
     * These views are assigned in onViewCreated; reading them before then throws
     * UninitializedPropertyAccessException.
     */
    lateinit var contentText: AppCompatTextView
    lateinit var agreeButton: AppCompatButton
    lateinit var rejectButton: AppCompatButton
    lateinit var agreementTitle: AppCompatTextView

    /**
     * Filled with the two permission rows in onViewCreated and passed directly to
     * PermissionAdapter as its item list.
     */
    @JvmField
    var permissionItems = ArrayList<PermissionItem>()


    constructor() {
        this.onAgree = null
        this.onReject = null
    }

    constructor(onAgree: ((v: View) -> Unit)?, onReject: ((v: View) -> Unit)?) {
        this.onAgree = onAgree
        this.onReject = onReject
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_two_agreement, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.setOnTouchListener(null)
        val context = requireContext()
        // The tested string is an empty literal, so only the unlabeled event is ever sent; the
        // same applies to the two click events below.
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(context, "secondpermission_show")
        } else {
            MobclickAgent.onEvent(context, "secondpermission_show", "")
        }
        permissionList = view.findViewById(R.id.rv_power)
        contentText = view.findViewById(R.id.text)
        agreeButton = view.findViewById(R.id.ok)
        rejectButton = view.findViewById(R.id.no)
        agreementTitle = view.findViewById(R.id.agreement_title)
        val linearLayoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        permissionList.layoutManager = linearLayoutManager
        // The list is marked as not being a scroll container.
        permissionList.isScrollContainer = false
        agreementTitle.text = "温馨提示"
        rejectButton.text = "拒绝并退出"
        // 权限列表
        permissionItems.add(PermissionItem(R.drawable.power_phone_icon, "设备信息", "用于获取手机IMEI、MAC地址等用于统计软件状态和稳定性"))
        permissionItems.add(PermissionItem(R.drawable.power_cunc, "存储权限", "开启权限后，可使用下载、保存文件等功能"))
        val adapter = PermissionAdapter(permissionItems)
        permissionList.adapter = adapter
        // 协议内容
        val agreementContent = "您需要同意并接受全部条款后才能开始使用我们的服务。若想详细了解相关条款，请认真阅读《用户协议》与《隐私政策》。"
        val text = SpannableString(agreementContent)
        // 隐私政策处理
        val indexOfPrivate = agreementContent.indexOf("《隐私政策》")
        text.setSpan(object : ClickableLinkSpan() {
            override fun onSpanClick(widget: View) {
                // The fragment's context is null once it is detached, so a late tap on the link
                // opens nothing.
                val context = this@SecondPermissionDialog.context
                if (context != null) {
                    InternalBrowserActivity.openSecretPage(context)
                }
            }
        }, indexOfPrivate, indexOfPrivate + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        // 用户协议处理
        val indexOfAgree = agreementContent.indexOf("《用户协议》")
        text.setSpan(object : ClickableLinkSpan() {
            override fun onSpanClick(widget: View) {
                val context = this@SecondPermissionDialog.context
                if (context != null) {
                    InternalBrowserActivity.openUserAgreement(context)
                }
            }
        }, indexOfAgree, indexOfAgree + 6, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        contentText.text = text
        // LinkMovementMethod makes the clickable spans receive taps; the transparent highlight
        // hides the pressed-link background.
        contentText.movementMethod = LinkMovementMethod.getInstance()
        contentText.highlightColor = Color.TRANSPARENT
        ViewClickUtil.setSoundClickListener(rejectButton, object : SoundClickListener {
            override fun doClick(v: View) {
                val context = requireContext()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(context, "secondpermission_disagree_click")
                } else {
                    MobclickAgent.onEvent(context, "secondpermission_disagree_click", "")
                }
                // The dialog is dismissed first, and then the lambda receives the clicked button.
                this@SecondPermissionDialog.dismiss()
                onReject?.invoke(v)
            }
        })
        ViewClickUtil.setSoundClickListener(agreeButton, object : SoundClickListener {
            override fun doClick(v: View) {
                val context = requireContext()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(context, "secondpermission_agree_click")
                } else {
                    MobclickAgent.onEvent(context, "secondpermission_agree_click", "")
                }
                this@SecondPermissionDialog.dismiss()
                onAgree?.invoke(v)
            }
        })
        // Any back-key event dismisses the dialog with state loss allowed and finishes the
        // activity; returning false lets the dialog's default back handling run as well.
        dialog!!.setOnKeyListener { _: DialogInterface?, keyCode: Int, _: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                // 点击返回键关闭弹窗并结束当前页面
                this@SecondPermissionDialog.dismissAllowingStateLoss()
                requireActivity().finish()
            }
            false
        }
    }


    class PermissionAdapter(val items: List<PermissionItem>) : RecyclerView.Adapter<PermissionAdapter.PermissionViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PermissionViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_power, parent, false)
            return PermissionViewHolder(view, this)
        }

        override fun getItemCount(): Int = items.size
        override fun onBindViewHolder(holder: PermissionViewHolder, position: Int) {
            // Each row is filled from its item by position; the child views are nullable, so a
            // missing one is skipped.
            try {
                holder.titleText?.text = items[position].title
                holder.icon?.setImageResource(items[position].iconRes)
                holder.contentText?.text = items[position].content
            } catch (e: Exception) {
                // 绑定失败时忽略
            }
        }

        /**
         * Each lookup stays null if the row layout lacks that id, and the bind step's null-checked
         * calls then leave that part empty.
         */
        class PermissionViewHolder(itemView: View, adapter: PermissionAdapter) : RecyclerView.ViewHolder(itemView) {
            var icon: ImageView? = itemView.findViewById(R.id.power_img)
            var titleText: TextView? = itemView.findViewById(R.id.power_title)
            var contentText: TextView? = itemView.findViewById(R.id.power_content)
        }
    }
}
