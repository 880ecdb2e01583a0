/*
 * Runs a phone-number and SMS-code login screen. Edits to either field go through
 * afterTextChanged, which restyles the start button and shows a clear icon only for the focused,
 * non-empty field, while every click goes through doClick. Sending a code hands this activity to
 * PhoneSendCodeTask in a coroutine, and logging in calls quickLogin in another coroutine, saving
 * the returned user and closing the screen. onCreate must bind every view before any watcher or
 * listener fires, since all handlers read the lateinit fields.
 */
package com.valmevik.browser.activity

import android.os.Bundle
import android.os.CountDownTimer
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import cn.nt.lib.analytics.NTAnalytics

import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.view.XEditText
import com.valmevik.lib.MiaLib

import app.browser.ui.SoundClickListener
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.CodeFocusListener
import app.browser.ui2.PhoneFocusListener
import app.browser.ui2.PhoneSendCodeTask

import app.dialog.ToastDialog

import app.util.setSoundClickListener

import kotlinx.coroutines.launch

class PhoneLoginActivity : BasePermissionActivity(), SoundClickListener,
    TextWatcher {

    lateinit var backIv: ImageView
    lateinit var phoneLoginEt: XEditText
    lateinit var codeCancelIv: ImageView
    lateinit var phoneCancelIv: ImageView
    lateinit var phoneLoginInput: XEditText
    lateinit var phoneCodeEt: EditText
    lateinit var send_code_tv: TextView
    lateinit var loginStartTv: TextView
    lateinit var loginBackIv: AppCompatImageView
    /**
     * Focus flags read by afterTextChanged; a clear icon shows only when its own field is focused
     * and the other is not.
     */
    @JvmField var phoneFocused = false
    @JvmField var codeFocused = false
    var countDownTimer: CountDownTimer? = null
    var countryCode = ""

    companion object {
        /** The seconds before another code can be asked for. */
        const val RESEND_SECONDS = 60
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_phone_login)
        // phoneLoginInput and phoneLoginEt both look up phone_login_et, so they are the same view
        // under two names.
        phoneLoginInput = findViewById(R.id.phone_login_et)
        phoneCodeEt = findViewById(R.id.phone_code_et)
        send_code_tv = findViewById(R.id.send_code_tv)
        loginStartTv = findViewById(R.id.login_start_tv)
        loginBackIv = findViewById(R.id.login_back_iv)
        // Registering the activity on both fields means afterTextChanged re-checks both fields
        // whenever either one changes.
        phoneLoginInput.addTextChangedListener(this)
        phoneCodeEt.addTextChangedListener(this)
        send_code_tv.setOnClickListener(this)
        loginStartTv.setOnClickListener(this)
        loginBackIv.setOnClickListener(this)
        // backIv looks up the same login_back_iv view as loginBackIv and gets its own click
        // handler below.
        backIv = findViewById(R.id.login_back_iv)
        phoneLoginEt = findViewById(R.id.phone_login_et)
        codeCancelIv = findViewById(R.id.code_cancel_iv)
        phoneCancelIv = findViewById(R.id.phone_cancel_iv)
        phoneCancelIv.setOnClickListener(this)
        codeCancelIv.setOnClickListener(this)
        backIv.setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                finish()
            }
        })
        phoneLoginEt.onFocusChangeListener = PhoneFocusListener(this)
        phoneCodeEt.onFocusChangeListener = CodeFocusListener(this)
    }

    override fun doClick(v: View) {
        when (v.id) {
            // Clearing a field fires afterTextChanged, which then hides that field's clear icon.
            R.id.code_cancel_iv -> phoneCodeEt.setText("")
            R.id.phone_cancel_iv -> phoneLoginEt.setText("")
            R.id.send_code_tv -> {
                Log.with("SEND+" + phoneLoginInput.text.toString().trim()).e()
                // The number is trimmed first, so input of only spaces, such as "   ", counts as
                // empty and shows the no-phone toast instead of sending.
                if (TextUtils.isEmpty(phoneLoginInput.text.toString().trim())) {
                    ToastDialog(R.drawable.edit_name_succeed, R.string.toast_no_phone).show(
                        supportFragmentManager, null
                    )
                    return
                }
                // The send-code task runs in this activity's coroutine scope and gets the activity
                // itself.
                launch(block = PhoneSendCodeTask(this@PhoneLoginActivity, null))
            }
            // Unlike the send check, these checks do not trim, so a field holding only a space
            // passes.
            R.id.login_start_tv -> if (TextUtils.isEmpty(phoneLoginInput.text) || TextUtils.isEmpty(
                    phoneCodeEt.text
                )
            ) {
                ToastDialog(
                    R.drawable.edit_name_succeed,
                    R.string.toast_phone_code_null
                ).show(supportFragmentManager, null)
            } else {
                Log.with("================$countryCode").e()
                launch {
                    // The number is passed as phoneLoginEt.nonSeparatorText together with the
                    // typed code, the SMS login type and countryCode.
                    val userInfo = MiaLib.http().mia().quickLogin(
                        "sms", countryCode, "", 0, "", "", "",
                        phoneLoginEt.nonSeparatorText, phoneCodeEt.text.toString(), NTAnalytics.getIMEI()
                    )

                    android.util.Log.e("okHttp:", userInfo.toString())

                    // Only a non-null result stores login type 3 and the user's string form and
                    // closes the screen; a null result leaves the screen open with no message.
                    userInfo?.apply {
                        MiaLib.preference().user().loginTopType = 3
                        MiaLib.preference().user().userInfo = this.toString()
                        finish()
                    }


                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        // Both branches keep the button clickable and only swap its background; doClick does the
        // real empty check.
        if (phoneCodeEt.text.isNotEmpty() && phoneLoginInput.text!!.isNotEmpty()) {
            loginStartTv.setBackgroundResource(R.drawable.phone_login_start)
            loginStartTv.setOnClickListener(this)
        } else {
            loginStartTv.setBackgroundResource(R.drawable.phone_login_bg)
            loginStartTv.setOnClickListener(this)
        }
        if (phoneLoginEt.text!!.isNotEmpty() && phoneFocused && !codeFocused) {
            phoneCancelIv.visibility = View.VISIBLE
        } else {
            phoneCancelIv.visibility = View.GONE
        }
        if (phoneCodeEt.text.isNotEmpty() && codeFocused && !phoneFocused) {
            codeCancelIv.visibility = View.VISIBLE
        } else {
            codeCancelIv.visibility = View.GONE
        }
    }

    /**
     * Stops a running countdown, if one was set, so it does not keep ticking after the activity is
     * gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        countDownTimer?.cancel()
    }

}
