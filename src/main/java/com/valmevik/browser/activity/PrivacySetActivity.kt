/*
 * Shows three privacy switches: cookie interception, isIEInvisible and location info, each read
 * from and written to MiaLib user preferences. onCreate binds the views, draws each icon from its
 * stored flag and logs a page-show event. doClick flips the cookie and isIEInvisible flags at
 * once, redraws the icon and logs an analytics event carrying the new on or off label. Location
 * goes through a permission request instead, so its flag changes only in onItemsAdded, and
 * onItemsRemoved shows a toast saying location permission is needed.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout

import com.valmevik.browser.R
import com.valmevik.browser.util.ToastUtil
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent

import app.browser.ui.SoundClickListener
import app.browser.ui2.BasePermissionActivity
import base.showToast

class PrivacySetActivity : BasePermissionActivity(), SoundClickListener {
    lateinit var privacyBackIv: ImageView
    lateinit var locationSetLayout: RelativeLayout
    lateinit var cookSetLayout: RelativeLayout
    lateinit var trackSetLayout: RelativeLayout
    lateinit var locationSetIv: ImageView
    lateinit var trackSetIv: ImageView
    lateinit var cookSetIv: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy)
        privacyBackIv = findViewById(R.id.privacy_back)
        locationSetLayout = findViewById(R.id.location_set_layout)
        cookSetLayout = findViewById(R.id.cook_set_layout)
        trackSetLayout = findViewById(R.id.track_set_layout)
        locationSetIv = findViewById(R.id.location_set_iv)
        trackSetIv = findViewById(R.id.track_set_iv)
        cookSetIv = findViewById(R.id.cook_set_iv)
        privacyBackIv.setOnClickListener(this)
        locationSetLayout.setOnClickListener(this)
        trackSetLayout.setOnClickListener(this)
        cookSetLayout.setOnClickListener(this)
        // Each icon is drawn from the stored flag, so the screen opens showing the saved state.
        locationSetIv.setImageResource(if (MiaLib.preference().user().locationInfo) R.drawable.set_open_icon else R.drawable.set_close_icon)
        trackSetIv.setImageResource(if (MiaLib.preference().user().isIEInvisible) R.drawable.set_open_icon else R.drawable.set_close_icon)
        cookSetIv.setImageResource(if (MiaLib.preference().user().cookiesIntercept) R.drawable.set_open_icon else R.drawable.set_close_icon)
        val value = ""
        if (TextUtils.isEmpty(value)) {
            MobclickAgent.onEvent(this, "setupsecret_page_show")
        } else {
            MobclickAgent.onEvent(this, "setupsecret_page_show", value)
        }
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.cook_set_layout -> {
                // The flag is flipped in preferences first, and the icon and label below read it
                // back, so they always show the new value.
                MiaLib.preference().user().cookiesIntercept =
                    !MiaLib.preference().user().cookiesIntercept

                cookSetIv.setImageResource(
                    if (MiaLib.preference().user().cookiesIntercept) R.drawable.set_open_icon
                    else R.drawable.set_close_icon
                )

                // The label is never empty here, so the three-argument call always runs and
                // records "开启" for on or "关闭" for off.
                val value = if (MiaLib.preference().user().cookiesIntercept) "开启" else "关闭"
                if (TextUtils.isEmpty(value)) {
                    MobclickAgent.onEvent(this, "setupsecret_stopthirdcookies_click")
                } else {
                    MobclickAgent.onEvent(this, "setupsecret_stopthirdcookies_click", value)
                }
            }

            R.id.location_set_layout -> {
                // Location is not toggled here; the change waits for the permission result in
                // onItemsAdded or onItemsRemoved.
                requestPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
            }

            R.id.privacy_back -> finish()
            R.id.track_set_layout -> {
                MiaLib.preference().user().isIEInvisible = !MiaLib.preference().user().isIEInvisible
                trackSetIv.setImageResource(
                    if (MiaLib.preference().user().isIEInvisible) R.drawable.set_open_icon
                    else R.drawable.set_close_icon
                )

                // The toast is told the new isIEInvisible value after the flip.
                ToastUtil().invisibleToast(
                    supportFragmentManager,
                    MiaLib.preference().user().isIEInvisible
                )
                val value = if (MiaLib.preference().user().isIEInvisible) "开启" else "关闭"
                if (TextUtils.isEmpty(value)) {
                    MobclickAgent.onEvent(this, "setupsecret_hide_click")
                } else {
                    MobclickAgent.onEvent(this, "setupsecret_hide_click", value)
                }
            }
        }
    }

    /**
     * Every time the set contains fine location, the flag flips, so a granted request turns
     * location info on when it was off and off when it was on.
     */
    override fun onItemsAdded(permissions: Set<String>) {
        for (permission in permissions) {
            if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                MiaLib.preference().user().locationInfo = !MiaLib.preference().user().locationInfo
                // The icon redraws from the freshly flipped preference, so it matches the stored
                // value.
                locationSetIv.setImageResource(
                    if (MiaLib.preference().user().locationInfo) R.drawable.set_open_icon
                    else R.drawable.set_close_icon
                )

                // Like the other switches, this logs the new state as the on or off label.
                val value = if (MiaLib.preference().user().locationInfo) "开启" else "关闭"
                if (TextUtils.isEmpty(value)) {
                    MobclickAgent.onEvent(this, "setupsecret_allowlocation_click")
                } else {
                    MobclickAgent.onEvent(this, "setupsecret_allowlocation_click", value)
                }
            }
        }
    }

    /**
     * Location info stays unchanged here; only a toast explains that the feature needs location
     * permission.
     */
    override fun onItemsRemoved(permissions: Set<String>) {
        for (permission in permissions) {
            if (permission == Manifest.permission.ACCESS_FINE_LOCATION) {
                showToast("该功能需要位置权限才能正常使用哦")
            }
        }

    }
}
