/*
 * Runs the account logoff page. The back arrow and the stay button only record an analytics event
 * and close the page. The leave button asks the server to log the user off, then wipes the stored
 * user info, token and install time before closing. While the page is open, a timer refreshes the
 * install-time label once a second, and onDestroy must cancel that timer.
 */
package com.valmevik.browser.activity

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.showInstallTime
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.browser.ui.SoundClickListener
import java.util.Timer
import java.util.TimerTask

/**
 * 注销页面
 */
class LogOffActivity : BasePermissionActivity(), SoundClickListener {

    /**
     * These views are looked up in onCreate, so doClick and the timer ticks may use them only
     * after onCreate has run.
     */
    lateinit var logoff_back: ImageView
    lateinit var logoff_cancel: TextView
    lateinit var logoff_ok: TextView
    lateinit var installTime: TextView

    /** Ticks while the page is up; cancelled when it is destroyed. */
    private val timer = Timer()

    /**
     * Back and ok are handled the same way, as staying, and only close the page. Cancel is the one
     * path that logs the user off.
     */
    override fun doClick(v: View) {
        when (v.id) {
            R.id.logoff_back, R.id.logoff_ok -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "usermessage_logoff_stay_click")
                } else {
                    MobclickAgent.onEvent(this, "usermessage_logoff_stay_click", "")
                }
                finish()
            }
            R.id.logoff_cancel -> {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(this, "usermessage_logoff_leave_click")
                } else {
                    MobclickAgent.onEvent(this, "usermessage_logoff_leave_click", "")
                }
                // The stored user info, token and install time are cleared after the server call
                // returns, whatever it returns; the response is only logged. finish comes last so
                // that the clearing is done before the page closes.
                launch {
                    val response = MiaLib.http().mia().logoffUser()
                    Log.with("注销用户" + response).e()
                    MiaLib.preference().user().setUserInfo("")
                    MiaLib.preference().http().token = ""
                    MiaLib.preference().user().setInstallTime(0)
                    finish()
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logoff)
        logoff_back = findViewById(R.id.logoff_back)
        logoff_cancel = findViewById(R.id.logoff_cancel)
        logoff_ok = findViewById(R.id.logoff_ok)
        logoff_back.setOnClickListener(this)
        logoff_cancel.setOnClickListener(this)
        logoff_ok.setOnClickListener(this)
        installTime = findViewById(R.id.install_time)
        // A TimerTask runs on the timer's own background thread, so each tick hands the label
        // update to the main dispatcher. The first tick fires at 0 ms, then one fires every 1000
        // ms.
        timer.scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                launch(Dispatchers.Main) {
                    installTime.showInstallTime()
                }
            }
        }, 0, 1000)
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "usermessage_logoff_show")
        } else {
            MobclickAgent.onEvent(this, "usermessage_logoff_show", "")
        }
    }

    override fun onDestroy() {
        // The timer is cancelled before super so that no more ticks reach the label once the
        // activity is being torn down.
        timer.cancel()
        super.onDestroy()
    }

}
