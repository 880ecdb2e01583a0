/*
 * Shows a login sheet that offers QQ, WeChat and carrier one-key phone login, and every one of
 * these is blocked until the consent checkbox is ticked. onViewCreated wires the clicks and builds
 * the tappable agreement links. It resets consent, starts a phone-info prefetch on the shared
 * AuthProcess singleton, and shows a badge for the last-used method. QQ and WeChat go through
 * UMShareAPI.getPlatformInfo, and a successful JSONObject is handed to a continuation in a
 * coroutine. The phone button requests READ_PHONE_STATE. onItemsAdded then opens the one-key page
 * and trades the returned token for user info through quickLogin, passing the result to callback.
 */
package app.dialog

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import com.aigestudio.log.Log
import com.chuanglan.shanyan_sdk.view.ShanYanOneKeyActivity
import com.cmic.sso.sdk.auth.AuthnHelper
import com.valmevik.browser.R
import com.valmevik.browser.activity.InternalBrowserActivity
import com.valmevik.browser.activity.PhoneLoginActivity
import com.valmevik.browser.util.ConfigUtils
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.UserInfo
import com.umeng.analytics.MobclickAgent
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import java.lang.ref.WeakReference
import java.util.Objects
import org.json.JSONObject
import cn.nt.lib.analytics.NTAnalytics
import kotlinx.coroutines.launch
import auth.OpenAuthTask
import auth.PhoneInfoTask
import checks.SdkChecks
import app.browser.ui.LinkClickListener
import app.browser.ui.SafeClickListener
import listener.OpenAuthListener
import listener.PreGetNumberListener
import logging.SdkLogger
import onekey.LoginManager
import onekey.SdkConstants
import platform.PlatformInfoCallback
import process.AuthProcess
import app.auth.LoginAuthListener
import app.auth.SilentLoginAuthListener
import app.util.ViewUtils

/**
 * callback may be null. In that case the phone quick login still runs, but its result is neither
 * stored nor reported.
 */
class LoginDialog(val callback: LoginCallback?) : PermissionDialog(), SafeClickListener {

    private lateinit var checkImage: ImageView
    /**
     * Consent flag for the agreement checkbox. Every login branch shows a toast and returns while
     * it is false. It is reset to false in onViewCreated, so each new view needs a fresh tap.
     */
    private var checked: Boolean = false
    /**
     * Content container. It gets a no-op listener, which makes it clickable so it consumes taps on
     * the content itself.
     */
    private lateinit var rlAll: RelativeLayout
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_login_view, container, false)
    }

    /**
     * Dispatches each click registered in onViewCreated by view id. Ids that are not listed here
     * do nothing.
     */
    override fun doClick(v: View) {
        when (v.id) {
            R.id.qq_login_text -> {
                //授权
                if (!checked) {
                    // Without consent the dialog stays open and only this toast appears. The same
                    // guard repeats for WeChat and phone.
                    val toastDialog = ToastDialog(R.drawable.edit_name_succeed, R.string.login_check)
                    toastDialog.show(requireActivity().supportFragmentManager, null)
                    return
                }
                val analyticsContext = requireContext()
                val title = "QQ"
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(analyticsContext, "logon_way_click")
                } else {
                    // The event is tagged with the login method name, which here is always
                    // non-empty.
                    MobclickAgent.onEvent(analyticsContext, "logon_way_click", title)
                }
                // Authorization is requested when user info is fetched. The config is applied to
                // the shared UMShareAPI instance before the request below.
                val ums = UMShareConfig()
                ums.isNeedAuthOnGetUserInfo(true)
                UMShareAPI.get(context).setShareConfig(ums)
                // Precondition: the dialog's context is an Activity, because the cast fails
                // otherwise.
                val activity = context as Activity
                // QQ uses LoginAuthListener, while WeChat below uses SilentLoginAuthListener. In
                // both cases the success entity is cast to JSONObject and continued in a coroutine
                // with this dialog.
                UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.QQ, LoginAuthListener(
                    object : PlatformInfoCallback {
                        override fun onFailed(message: String?) {
                            Log.with("===$message").e()
                        }

                        override fun onSuccess(entity: Any?) {
                            val obj = entity as JSONObject
                            Log.with("===$obj").e()
                            launch {
                                qqLoginContinuation(obj, this@LoginDialog)
                            }

                        }
                    }
                ))
                // The dialog closes right after the request is issued, before any result arrives.
                // The continuation still receives this dialog instance.
                dismiss()
            }
            R.id.wx_login_text -> {
                //微信登录
                if (!checked) {
                    val toastDialog = ToastDialog(R.drawable.edit_name_succeed, R.string.login_check)
                    toastDialog.show(requireActivity().supportFragmentManager, null)
                    return
                }
                val analyticsContext = requireContext()
                val title = "微信"
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(analyticsContext, "logon_way_click")
                } else {
                    MobclickAgent.onEvent(analyticsContext, "logon_way_click", title)
                }
                val ums = UMShareConfig()
                ums.isNeedAuthOnGetUserInfo(true)
                UMShareAPI.get(context).setShareConfig(ums)
                val activity = context as Activity
                UMShareAPI.get(activity).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, SilentLoginAuthListener(
                    object : PlatformInfoCallback {
                        override fun onFailed(message: String?) {
                            Log.with("===$message").e()
                        }

                        override fun onSuccess(entity: Any?) {
                            val obj = entity as JSONObject
                            Log.with("===$obj").e()
                            launch {
                                wechatLoginContinuation(obj, this@LoginDialog)
                            }
                        }
                    }
                ))
                dismiss()
            }
            R.id.phone_login_text -> {
                if (!checked) {
                    val toastDialog = ToastDialog(R.drawable.edit_name_succeed, R.string.login_check)
                    toastDialog.show(requireActivity().supportFragmentManager, null)
                    return
                }
                // Phone login does not start here. Its analytics event and the one-key flow both
                // run in onItemsAdded.
                launchPermissions(Manifest.permission.READ_PHONE_STATE)
            }
            R.id.check_view -> {
                // Each tap flips consent and swaps the checkbox image to match.
                checked = !checked
                if (checked) {
                    checkImage.setImageResource(R.drawable.check_yes)
                } else {
                    checkImage.setImageResource(R.drawable.check_no)
                }
            }
            R.id.login_close_iv -> {
                dismiss()
            }
        }
    }

    /**
     * Runs the one-key phone login without looking at granted. It logs the event and sets the
     * portrait UI config on AuthProcess. It then builds a prefetch listener and an open-auth
     * listener, installs them, and starts OpenAuthTask only when SdkChecks.isReady passes.
     */
    override fun onItemsAdded(granted: Set<String>) {
        val analyticsContext = requireContext()
        val title = "手机"
        if (TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(analyticsContext, "logon_way_click")
        } else {
            MobclickAgent.onEvent(analyticsContext, "logon_way_click", title)
        }
        // Apply the portrait theme of the one-key login page
        val themeManager = LoginManager.getInstance()
        val mShanYanUIConfig = ConfigUtils.getCConfig(requireContext())
        Objects.requireNonNull(themeManager)
        SdkLogger.info("UIShanYanTask", "setAuthThemeConfig shanPortraitYanUIConfig", mShanYanUIConfig.toString())
        val themeProcess = AuthProcess.getInstance()
        // Landscape and custom configs are cleared so the portrait config is the only one left on
        // the singleton.
        themeProcess.landscapeConfig = null
        themeProcess.customConfig = null
        themeProcess.portraitConfig = mShanYanUIConfig
        val authManager = LoginManager.getInstance()
        // Only code 1000 counts as success, and it makes the privacy layout visible. Any other
        // code opens PhoneLoginActivity as a fallback. The dialog is dismissed in both cases.
        val preGetNumberListener = object : PreGetNumberListener {
            override fun onResult(code: Int, content: String?) {
                Log.with("预取号code=$code$content").e()
                try {
                    if (code != 1000) {
                        val context = requireContext()
                        context.startActivity(
                            Intent(
                                context,
                                PhoneLoginActivity::class.java
                            )
                        )
                    } else {
                        ConfigUtils.setPrivacyLayoutVisible()
                    }
                    dismiss()
                } catch (e: java.lang.Exception) {
                    Log.with("预取号=$e")
                    val context = requireContext()
                    context.startActivity(
                        Intent(
                            context,
                            PhoneLoginActivity::class.java
                        )
                    )
                }

            }
        }
        // Only code 1000 is acted on, and other codes are just logged. On success it closes the
        // SDK's login page, detaches every listener, and exchanges the token in result for user
        // info.
        val openAuthListener = object : OpenAuthListener {
            override fun onResult(code: Int, result: String?) {
                // The result carries the login token, so only the code is logged
                Log.with("预取号code=$code").e()
                if (code == 1000) {
                    // Close the one-key login page
                    Objects.requireNonNull(LoginManager.getInstance())
                    val finishProcess = AuthProcess.getInstance()
                    Objects.requireNonNull(finishProcess)
                    try {
                        SdkLogger.info("ProcessShanYanLogger", "finishAuthActivity")
                        // The helper quits its auth activity if present, and the weakly held
                        // one-key activity is finished if it is still alive. Errors are printed
                        // and do not stop the flow.
                        val helper: AuthnHelper? = finishProcess.authnHelper
                        helper?.quitAuthActivity()
                        val reference: WeakReference<ShanYanOneKeyActivity>? = ShanYanOneKeyActivity.M
                        if (reference != null && reference.get() != null) {
                            reference.get()?.finish()
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    // Detach every listener from the SDK
                    Objects.requireNonNull(LoginManager.getInstance())
                    val listenerProcess = AuthProcess.getInstance()
                    Objects.requireNonNull(listenerProcess)
                    SdkLogger.info("ProcessShanYanLogger", "removeAllListener")
                    val mode = SdkConstants.mode
                    // All five listener slots on the singleton are cleared before the network
                    // call, so the SDK keeps no reference to this dialog's listeners.
                    listenerProcess.initListener = null
                    listenerProcess.phoneInfoListener = null
                    listenerProcess.preGetNumberListener = null
                    listenerProcess.openAuthListener = null
                    listenerProcess.eventListener = null
                    // Expects result to be JSON with a token field. JSONObject throws on malformed
                    // input before the coroutine starts, and getString throws inside it if token
                    // is missing.
                    val jSONObject = JSONObject(result)
                    launch {
                        val token = jSONObject.getString("token")
                        Log.with("预取号code=***").e()
                        val api = MiaLib.http().mia()
                        val deviceId = NTAnalytics.getIMEI()
                        // Exchanges the carrier token for the app's user info. Apart from the
                        // "mobile" type and the device id from NTAnalytics, the arguments are
                        // fixed empty strings, zero or null.
                        val loginInfo = api.quickLogin("mobile", token, "", 0, "", "", "", null, null, deviceId)
                        Log.with("USER=$loginInfo").e()
                        Log.with("预取号code=$loginInfo").e()
                        // Login is recorded only when both callback and response are non-null.
                        // loginTopType 3 marks phone as the last method, which matches the badge
                        // case in onViewCreated. The callback is then notified and the info string
                        // is saved.
                        if (callback != null && loginInfo != null) {

                            MiaLib.preference().user().loginTopType = 3
                            callback?.onLoginSuccess(loginInfo)
                            MiaLib.preference().user().userInfo = loginInfo.toString()
                        }
                    }
                }
            }
        }
        // Open the one-key login page
        Objects.requireNonNull(authManager)
        val authProcess = AuthProcess.getInstance()
        Objects.requireNonNull(authProcess)
        try {
            SdkLogger.info("ProcessShanYanLogger", "openLoginAuth")
            // Listeners are assigned before the task starts so its results reach them. If
            // SdkChecks.isReady is false, nothing starts but the listeners stay installed.
            authProcess.openLoginFlag = false
            authProcess.preGetNumberListener = preGetNumberListener
            authProcess.openAuthListener = openAuthListener
            if (SdkChecks.isReady(authProcess.context)) {
                OpenAuthTask.getInstance().start()
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SdkLogger.error("ExceptionShanYanTask", "openLoginAuth Exception", e)
        }
    }

    /**
     * Wires every button to doClick and builds the agreement text. It resets consent, starts the
     * phone-info prefetch, runs the entry animation on rlAll, and shows the last-login badge.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        checkImage = view.findViewById(R.id.check_image)
        view.findViewById<AppCompatImageView>(R.id.login_close_iv).setOnClickListener(this)
        view.findViewById<LinearLayoutCompat>(R.id.qq_login_text).setOnClickListener(this)
        view.findViewById<LinearLayoutCompat>(R.id.wx_login_text).setOnClickListener(this)
        view.findViewById<LinearLayoutCompat>(R.id.phone_login_text).setOnClickListener(this)
        view.findViewById<View>(R.id.check_view).setOnClickListener(this)
        // A touch outside the sheet cancels the dialog, in addition to the close button and the
        // dismiss listener passed to ViewUtils.
        dialog?.setCanceledOnTouchOutside(true)
        rlAll = view.findViewById(R.id.rl_all)
        rlAll.setOnClickListener(EmptyClickListener())
        ViewUtils.setOnClickListener(view, object : SafeClickListener {
            override fun doClick(v: View) {
                this@LoginDialog.dismiss()
            }
        })
        val tvPrivacy = view.findViewById<TextView>(R.id.user_privacy_text)
        val privacyText = "请阅读并同意《用户协议》《隐私政策权限》"
        val spannable = SpannableString(privacyText)
        // Spans are found by indexOf, so this text must match the literal in privacyText, or indexOf
        // gives -1 and setSpan throws. With the current text, 《用户协议》 covers 6..12 and 《隐私政策权限》
        // covers 12..20.
        var start = privacyText.indexOf("《隐私政策权限》")
        var clickSpan: LinkClickListener = object : LinkClickListener() {
            override fun onLinkClick(view: View) {
                context?.let { InternalBrowserActivity.openSecretPage(it) }
            }
        }
        spannable.setSpan(clickSpan, start, start + "《隐私政策权限》".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)

        start = privacyText.indexOf("《用户协议》")
        clickSpan = object : LinkClickListener() {
            override fun onLinkClick(view: View) {
                context?.let { InternalBrowserActivity.openUserAgreement(it) }
            }
        }
        spannable.setSpan(clickSpan, start, start + "《用户协议》".length, Spanned.SPAN_EXCLUSIVE_INCLUSIVE)
        tvPrivacy.text = spannable
        // LinkMovementMethod is needed for the spans to receive taps. The transparent highlight
        // hides the pressed-text color.
        tvPrivacy.movementMethod = LinkMovementMethod.getInstance()
        tvPrivacy.highlightColor = Color.TRANSPARENT
        // Consent starts unticked each time the view is created, whatever its state was before.
        checkImage.setImageResource(R.drawable.check_no)
        checked = false
        // Fetch the phone number info ahead of the one-key login
        val phoneManager = LoginManager.getInstance()
        val phoneInfoListener = PhoneInfoProvider
        Objects.requireNonNull(phoneManager)
        val phoneProcess = AuthProcess.getInstance()
        Objects.requireNonNull(phoneProcess)
        try {
            SdkLogger.info("ProcessShanYanLogger", "getPhoneInfo")
            // The prefetch listener goes on the shared singleton, and the task gets the SDK
            // context, helper and state 0. startTask runs only when SdkChecks.isReady passes. Any
            // exception is logged and the view setup continues.
            phoneProcess.phoneInfoListener = phoneInfoListener
            val task = PhoneInfoTask.getInstance()
            val sdkContext = phoneProcess.context
            val helper: AuthnHelper? = phoneProcess.authnHelper
            task.context = sdkContext
            task.authnHelper = helper
            task.state = 0
            if (SdkChecks.isReady(sdkContext)) {
                phoneProcess.startTask(2, null, SystemClock.uptimeMillis(), System.currentTimeMillis())
                val permissions = arrayOf(
                    "android.permission.ACCESS_NETWORK_STATE", "android.permission.ACCESS_WIFI_STATE",
                    "android.permission.CHANGE_NETWORK_STATE", "android.permission.CHANGE_WIFI_STATE",
                    "android.permission.READ_PHONE_STATE"
                )
                SdkChecks.checkPermissions(phoneProcess.context, permissions)
            }
        } catch (e: Exception) {
            e.printStackTrace()
            SdkLogger.error("ExceptionShanYanTask", "getPhoneInfo Exception", e)
        }
        val util = UserUtil()
        util.anima(rlAll)

        // Selects the badge: 1 shows WeChat, 2 QQ and 3 phone, and any other value shows none. In
        // this file only the phone path writes this value (3).
        val loginTopType = MiaLib.preference().user().loginTopType
        when (loginTopType) {
            1 -> {
                view.findViewById<View>(R.id.login_top_type_wx).visibility = View.VISIBLE
            }
            2 -> {
                view.findViewById<View>(R.id.login_top_type_qq).visibility = View.VISIBLE
            }
            3 -> {
                view.findViewById<View>(R.id.login_top_type_phone).visibility = View.VISIBLE
            }
        }
    }


    // Consumes clicks on the content area.
    class EmptyClickListener : SafeClickListener {
        override fun doClick(v: View) {
        }
    }

    /**
     * Within this file only the one-key phone path calls onLoginSuccess, and only after quickLogin
     * returns non-null.
     */
    interface LoginCallback {
        fun onLoginSuccess(user: UserInfo)
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }


}
