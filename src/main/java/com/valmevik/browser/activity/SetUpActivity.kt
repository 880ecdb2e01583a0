/*
 * Settings menu screen. The activity itself is the click listener for every row, and doClick
 * routes each tap by view id. Most rows log an analytics event and then open a sub-screen. The
 * password rows open PasswordFragment dialogs or flip the stored lock flag. passWordIv always
 * mirrors the preference flag isOpenPassword; it is read once in onCreate and read again after
 * each change this screen makes.
 */
package com.valmevik.browser.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import app.browser.ui2.BasePermissionActivity
import base.startTypedActivity
import com.valmevik.browser.R
import com.valmevik.browser.util.ToastUtil
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import app.dialog.PasswordFragment
import app.browser.ui.SoundClickListener

class SetUpActivity : BasePermissionActivity(), SoundClickListener {
    lateinit var backIv: ImageView
    lateinit var currencyLayout: RelativeLayout
    lateinit var privacyLayout: RelativeLayout
    lateinit var seniorLayout: RelativeLayout
    lateinit var scriptLayout: RelativeLayout
    lateinit var aboutLayout: RelativeLayout
    lateinit var passWordSetLayout: RelativeLayout
    lateinit var passWordEditLayout: RelativeLayout
    lateinit var passWordIv: ImageView
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_set)
        backIv = findViewById(R.id.set_back_iv)
        currencyLayout = findViewById(R.id.currency_layout)
        passWordSetLayout = findViewById(R.id.pass_word_set_layout)
        privacyLayout = findViewById(R.id.privacy_layout)
        seniorLayout = findViewById(R.id.senior_layout)
        scriptLayout = findViewById(R.id.script_layout)
        aboutLayout = findViewById(R.id.about_layout)
        passWordEditLayout = findViewById(R.id.pass_word_edit_layout)
        passWordIv = findViewById(R.id.pass_word_iv)

        backIv.setOnClickListener(this)
        currencyLayout.setOnClickListener(this)
        privacyLayout.setOnClickListener(this)
        seniorLayout.setOnClickListener(this)
        scriptLayout.setOnClickListener(this)
        aboutLayout.setOnClickListener(this)
        passWordSetLayout.setOnClickListener(this)
        passWordEditLayout.setOnClickListener(this)

        // Shows the switch state from the stored flag: the open icon when the lock is on, the
        // closed icon otherwise.
        passWordIv.setImageResource(if (MiaLib.preference().user().isOpenPassword) R.drawable.set_open_icon else R.drawable.set_close_icon)

        // Extra data goes with the event only when label is non-empty. With an empty value, the
        // event is logged on its own.
        val label = ""
        if (TextUtils.isEmpty(label)) {
            MobclickAgent.onEvent(this, "setup_page_show")
        } else {
            MobclickAgent.onEvent(this, "setup_page_show", label)
        }
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.set_back_iv -> {
                finish()
            }
            R.id.currency_layout -> {
                val label = ""
                if (TextUtils.isEmpty(label)) {
                    MobclickAgent.onEvent(this, "setup_current_click")
                } else {
                    MobclickAgent.onEvent(this, "setup_current_click", label)
                }
                startTypedActivity(this, CurrencyActivity::class.java)
            }
            R.id.privacy_layout -> {
                val label = ""
                if (TextUtils.isEmpty(label)) {
                    MobclickAgent.onEvent(this, "setup_secret_click")
                } else {
                    MobclickAgent.onEvent(this, "setup_secret_click", label)
                }
                startTypedActivity(this, PrivacySetActivity::class.java)
            }
            R.id.about_layout -> {
                val label = ""
                if (TextUtils.isEmpty(label)) {
                    MobclickAgent.onEvent(this, "setup_about_click")
                } else {
                    MobclickAgent.onEvent(this, "setup_about_click", label)
                }
                startTypedActivity(this, AboutActivity::class.java)
            }
            R.id.pass_word_set_layout -> {
                // A null password throws here because of the non-null assertion. Only an empty
                // password leads to the first-time setup dialog.
                if (MiaLib.preference().user().password!!.isEmpty()) {
                    val fragment = PasswordFragment(1, "", object : PasswordFragment.PasswordListener {
                        override fun onVerified() {
                            ToastUtil().currencyToast(supportFragmentManager,  R.string.first_passwod)
                            // Reads the flag again instead of assuming a value, so the icon shows
                            // whatever state the dialog left behind.
                            passWordIv.setImageResource(
                                    if (MiaLib.preference().user().isOpenPassword) R.drawable.set_open_icon else R.drawable.set_close_icon)
                        }

                    }, true)
                    fragment.show(supportFragmentManager, null)
                } else {
                    // A password exists. When the lock is on, turning it off needs a verification
                    // dialog. When it is off, it is turned on directly, with no dialog.
                    if (MiaLib.preference().user().isOpenPassword) {
                        val fragment = PasswordFragment(5, "", object : PasswordFragment.PasswordListener {
                            override fun onVerified() {
                                // Clears the flag only after the dialog reports success.
                                // Cancelling the dialog leaves the lock on and leaves the icon
                                // unchanged.
                                MiaLib.preference().user().isOpenPassword = false
                                passWordIv.setImageResource(
                                        if (MiaLib.preference().user().isOpenPassword)
                                            R.drawable.set_open_icon
                                        else
                                            R.drawable.set_close_icon
                                )
                                ToastUtil().currencyToast(supportFragmentManager, R.string.close_password)
                                // A non-empty label, so this event is sent with the label
                                // attached. The label records the direction the switch moved, and
                                // the branch that opens the lock sends its own label.
                                val label = "关闭"
                                if (TextUtils.isEmpty(label)) {
                                    MobclickAgent.onEvent(this@SetUpActivity, "setup_password_click")
                                } else {
                                    MobclickAgent.onEvent(this@SetUpActivity, "setup_password_click", label)
                                }
                            }

                        })
                        fragment.show(supportFragmentManager, null)
                    } else {
                        // This branch is reached only with the flag false, so the toggle always
                        // sets it to true: false becomes true, and the open icon is shown.
                        MiaLib.preference().user().isOpenPassword = !MiaLib.preference().user().isOpenPassword
                        passWordIv.setImageResource(
                                if (MiaLib.preference().user().isOpenPassword)
                                    R.drawable.set_open_icon
                                else
                                    R.drawable.set_close_icon
                        )
                        ToastUtil().currencyToast(supportFragmentManager,R.string.open_password)
                        val label = "开启"
                        if (TextUtils.isEmpty(label)) {
                            MobclickAgent.onEvent(this, "setup_password_click")
                        } else {
                            MobclickAgent.onEvent(this, "setup_password_click", label)
                        }
                    }
                }
            }
            R.id.pass_word_edit_layout -> {
                val label = ""
                if (TextUtils.isEmpty(label)) {
                    MobclickAgent.onEvent(this, "setup_passwordchange_click")
                } else {
                    MobclickAgent.onEvent(this, "setup_passwordchange_click", label)
                }
                // With no password set, the dialog opens in the same mode as first-time setup.
                // Otherwise it gets mode 3 along with the current password. No listener is passed,
                // so the switch icon is not refreshed from this row.
                val fragment = if (MiaLib.preference().user().password!!.isEmpty()) {
                    PasswordFragment(1, "")
                } else {
                    PasswordFragment(3, MiaLib.preference().user().password.toString())
                }
                fragment.show(supportFragmentManager, null)
            }
        }
    }
}
