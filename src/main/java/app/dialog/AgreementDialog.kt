/*
 * Shows a first-run agreement dialog and records analytics events when it appears and when either
 * button is clicked. onCreateView inflates the layout, then onViewCreated wires everything else: a
 * vertical list of two fixed permission rows fed through PowerAdapter, a message whose two
 * bracketed titles are tappable links to internal pages, and the agree and deny buttons. Each
 * button dismisses the dialog before calling the matching optional callback. Pressing back
 * dismisses the dialog and finishes the hosting activity.
 */
package app.dialog

import android.graphics.Color
import android.os.Bundle
import android.content.DialogInterface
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
import com.valmevik.browser.R
import com.valmevik.browser.activity.InternalBrowserActivity
import com.umeng.analytics.MobclickAgent
import app.browser.ui.ClickableLinkSpan
import app.browser.ui.SoundClickListener
import app.util.setClickListener

/**
 * 用户协议弹窗
 * @property onAgree Function1<View, Unit>?
 * @property onDeny Function1<View, Unit>?
 * @property powerList RecyclerView
 * @property messageText AppCompatTextView
 * @property agreeButton AppCompatButton
 * @property denyButton AppCompatButton
 * @property powerItems ArrayList<PermissionItem>
 */
class AgreementDialog(
    val onAgree: ((View) -> Unit)? = null,
    val onDeny: ((View) -> Unit)? = null,
) :
    BaseDialog() {
    /** 权限列表 */
    lateinit var powerList: RecyclerView

    /** 协议内容 */
    lateinit var messageText: AppCompatTextView

    /** 同意 */
    lateinit var agreeButton: AppCompatButton

    /** 拒绝 */
    lateinit var denyButton: AppCompatButton

    /** 权限列表 */
    val powerItems = ArrayList<PermissionItem>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.dialog_agreement, container, false)

    }

    /**
     * All views are looked up here, so the lateinit fields must not be read before this runs;
     * powerItems is appended to, not replaced, on each call.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        //清除触摸监听
        view.setOnTouchListener(null)
        //统计埋点：首次协议弹窗显示
        val eventContext = requireContext()
        val title = ""
        if (TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(eventContext, "firstpermission_show")
        } else {
            MobclickAgent.onEvent(eventContext, "firstpermission_show", title)
        }
        //权限列表
        powerList = view.findViewById(R.id.rv_power)
        //协议内容
        messageText = view.findViewById(R.id.text)
        //同意
        agreeButton = view.findViewById(R.id.ok)
        //拒绝
        denyButton = view.findViewById(R.id.no)
        with(powerList) {
            //布局管理器
            layoutManager = LinearLayoutManager(
                requireContext(),
                RecyclerView.VERTICAL,
                false
            )
            // The list is not marked as a scroll container, so the window is not asked to resize
            // around it.
            isScrollContainer = false
        }
        //设备信息权限
        powerItems += PermissionItem(
            R.drawable.power_phone_icon,
            "设备信息",
            "用于获取手机IMEI、MAC地址等用于统计软件状态和稳定性"
        )
        //存储权限
        powerItems += PermissionItem(
            R.drawable.power_cunc,
            "存储权限",
            "开启权限后，可使用下载、保存文件等功能"
        )
        //权限适配器
        powerList.adapter = PowerAdapter(powerItems)
        //协议内容
        val content =
            "欢迎使用Mia浏览器，在使用Mia浏览器前，请认真阅读《用户协议》与《隐私政策》,您需要同意并接受全部条款后再开始我们的服务。在首次安装Mia浏览器APP时，我们会询问是否授权以下权限："
        val message = SpannableString(content)
        val secret = "《隐私政策》"
        // indexOf finds the first match, and each title appears exactly once in content, so the
        // index is valid.
        val secretIndex = content.indexOf(secret)
        // The span covers the whole bracketed title, from secretIndex to secretIndex + 6, since
        // the title is 6 characters including both brackets.
        message.setSpan(object :
            ClickableLinkSpan() {
            override fun onSpanClick(view: View) {
                // context is null once the fragment is detached, and then the tap opens nothing
                // instead of throwing.
                context?.let { InternalBrowserActivity.openSecretPage(it) }
            }
        }, secretIndex, secretIndex + secret.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        val user = "《用户协议》"
        val userIndex = content.indexOf(user)
        message.setSpan(object :
            ClickableLinkSpan() {
            override fun onSpanClick(view: View) {
                context?.let { InternalBrowserActivity.openUserAgreement(it) }
            }
        }, userIndex, userIndex + user.length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        with(messageText) {
            text = message
            // LinkMovementMethod is what sends taps on the text to the ClickableLinkSpan handlers;
            // without it the links would not react.
            movementMethod = LinkMovementMethod.getInstance()
            // This hides the highlight that LinkMovementMethod draws behind a link while it is
            // pressed.
            highlightColor = Color.TRANSPARENT
        }
        //不同意
        denyButton.setClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                val clickContext = requireContext()
                val clickTitle = ""
                if (TextUtils.isEmpty(clickTitle)) {
                    MobclickAgent.onEvent(clickContext, "firstpermission_disagree_click")
                } else {
                    MobclickAgent.onEvent(clickContext, "firstpermission_disagree_click", clickTitle)
                }
                // The dialog is dismissed first, so the callback runs with the dialog already
                // closing; v is the deny button.
                dismiss()
                onDeny?.invoke(v)
            }
        })
        //同意
        agreeButton.setClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                val clickContext = requireContext()
                val clickTitle = ""
                if (TextUtils.isEmpty(clickTitle)) {
                    MobclickAgent.onEvent(clickContext, "firstpermission_agree_click")
                } else {
                    MobclickAgent.onEvent(clickContext, "firstpermission_agree_click", clickTitle)
                }
                // Agree uses the same order as deny: dismiss, then the optional onAgree with the
                // agree button as argument.
                dismiss()
                onAgree?.invoke(v)
            }
        })
        //返回键，关闭弹窗并finish()
        dialog?.setOnKeyListener(object : DialogInterface.OnKeyListener {
            // The listener checks only the key code, not the action, so the same steps run on both
            // the press and the release of back.
            override fun onKey(dialog: DialogInterface?, keyCode: Int, event: KeyEvent?): Boolean {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The state-loss variant still dismisses when the activity has already saved
                    // its state.
                    dismissAllowingStateLoss()
                    requireActivity().finish()
                }
                // Returning false leaves the event unconsumed, so the dialog's own back handling
                // also runs.
                return false
            }
        })
    }

    /**
     * Gives one row per PermissionItem in the given list, with a single view type.
     */
    class PowerAdapter(val items: List<PermissionItem>) :
        RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * Each view lookup is nullable, so a row layout without one of these ids simply leaves
         * that part blank.
         */
        class PowerViewHolder(view: View, adapter: PowerAdapter) : RecyclerView.ViewHolder(view) {
            //图标
            var icon: ImageView? = view.findViewById(R.id.power_img)

            //标题
            var title: TextView? = view.findViewById(R.id.power_title)

            //描述
            var content: TextView? = view.findViewById(R.id.power_content)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.item_power, parent, false)
            return PowerViewHolder(view, this)
        }

        /**
         * The holder is cast to PowerViewHolder, the only type onCreateViewHolder makes; any
         * exception while filling the row is caught, and the fields set before it keep their
         * values.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            (holder as PowerViewHolder).run {
                //尝试设置值
                try {
                    //标题
                    title?.text = items[position].title
                    //图标
                    icon?.setImageResource(items[position].iconRes)
                    //描述
                    content?.text =
                        items[position].content
                } catch (e: Exception) {
                }
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }
    }
}
