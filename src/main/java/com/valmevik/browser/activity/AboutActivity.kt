/*
 * Shows an about screen with a version label, three tappable items and a back button, all of which
 * send clicks to this activity as a SoundClickListener. onCreate binds the views, fills the label
 * and tries to parse the stored configVersion JSON into latestVersion. doClick then routes each
 * click by view id. It logs analytics events through MobclickAgent, opens InternalBrowserActivity
 * with a url extra, or chooses between an update dialog and a toast dialog based on latestVersion.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.browser.ui.SoundClickListener
import app.browser.ui2.BasePermissionActivity
import app.dialog.ToastDialog
import app.dialog.UpdateDialog
import com.aigestudio.log.Log
import com.airbnb.lottie.LottieAnimationView
import com.google.gson.Gson
import com.valmevik.browser.R
import com.valmevik.browser.util.ChannelName
import com.valmevik.browser.util.MiaContext
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.ConfigSysBean
import com.umeng.analytics.MobclickAgent

class AboutActivity : BasePermissionActivity(), SoundClickListener {

    lateinit var aboutBack: ImageView
    lateinit var about_xieyi: LottieAnimationView
    lateinit var about_yinsi: LottieAnimationView
    lateinit var update_code_iv: LottieAnimationView
    lateinit var about_app_code_tv: TextView
    /**
     * Stays null when the stored config cannot be parsed, and in that case doClick compares the
     * installed version code against 0.
     */
    var latestVersion: ConfigSysBean.LastVersionBean? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about)
        aboutBack = findViewById(R.id.about_back)
        about_xieyi = findViewById(R.id.about_xieyi)
        about_yinsi = findViewById(R.id.about_yinsi)
        update_code_iv = findViewById(R.id.update_code_iv)
        about_app_code_tv = findViewById(R.id.about_app_code_tv)
        aboutBack.setOnClickListener(this)
        about_xieyi.setOnClickListener(this)
        about_yinsi.setOnClickListener(this)
        update_code_iv.setOnClickListener(this)
        // The label is the fixed prefix, then the version name, an underscore and the channel name
        // from ChannelName.
        about_app_code_tv.text = "版本号V" + MiaContext.getVersionName() + "_" + ChannelName.getChannelName(this)
        Log.with("code=" + MiaContext.getVersionName()).e()
        Log.with("code=" + UserUtil().getChannelName(this)).e()
        Log.with("code=" + MiaLib.preference().user().configVersion).e()

        try {
            // The empty catch below swallows any parse failure and leaves latestVersion at its
            // previous value, which is null on a fresh create.
            latestVersion = Gson().fromJson<ConfigSysBean.LastVersionBean>(MiaLib.preference().user().configVersion.toString(), ConfigSysBean.LastVersionBean::class.java)
            Log.with("code=" + latestVersion?.force_update).e()
        } catch (e: Exception) {
        }
        MobclickAgent.onEvent(this, "setupabout_page_show")
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.about_back -> finish()

            R.id.about_yinsi -> {
                MobclickAgent.onEvent(this, "setupabout_usersecret_click")
                // The third argument tags the event with the page the user came from.
                MobclickAgent.onEvent(this, "usersecret__enter_click", "关于我们")
                startActivity(
                    Intent(this, InternalBrowserActivity::class.java)
                        .putExtra("url", "https://browser.example/apppage/article/view.html?id=2")
                )
                // Sent right after the launch request, before the opened page is on screen.
                MobclickAgent.onEvent(this, "usersecret_page_show")
            }

            R.id.about_xieyi -> {
                MobclickAgent.onEvent(this, "setupabout_useragreement_click")
                MobclickAgent.onEvent(this, "useragreement_enter_click", "关于我们")
                startActivity(
                    Intent(this, InternalBrowserActivity::class.java)
                        .putExtra("url", "https://browser.example/apppage/article/view.html?id=3")
                )
                MobclickAgent.onEvent(this, "useragreement_page_show")
            }
            R.id.update_code_iv -> {
                MobclickAgent.onEvent(this, "setupabout_update_click")
                // Elvis binds tighter than !=, so a missing force_update counts as 1. UpdateDialog
                // shows only when force_update is not 0 and the installed code is below
                // version_code. For example, force_update 1, version_code 20 and installed 15
                // shows it, while force_update 0 always falls through to the toast.
                if ((latestVersion == null || latestVersion?.force_update?:1 != 0) && MiaContext.getVersionCode() < (latestVersion?.version_code ?: 0)) {
                    val dialog = UpdateDialog()
                    dialog.show(
                        supportFragmentManager,
                        null
                    )
                } else {
                    val dialog = ToastDialog(R.drawable.edit_name_succeed, R.string.update_app)
                    dialog.show(
                        supportFragmentManager,
                        null
                    )
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // The qualifier picks SoundClickListener's onClick over any other inherited onClick.
        super<SoundClickListener>.onClick(v)
    }

    /**
     * The result of the interface's own getKey is discarded, and this fixed key is returned
     * instead.
     */
    override fun getKey(): String {
        super<SoundClickListener>.getKey()
        return "click_effect_sound"
    }

}
