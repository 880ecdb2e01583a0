/*
 * getIMEI reads Settings.Secure.ANDROID_ID through MiaContext.context and returns an empty string
 * when it is null; JvmStatic lets Java call it on the class.
 */
package cn.nt.lib.analytics

import android.annotation.SuppressLint
import android.provider.Settings
import com.valmevik.browser.util.MiaContext

/**
 * The device id that the login and device registration send: this device's ANDROID_ID.
 */
object NTAnalytics {
    @SuppressLint("HardwareIds")
    @JvmStatic
    fun getIMEI(): String =
        Settings.Secure.getString(MiaContext.context.contentResolver, Settings.Secure.ANDROID_ID) ?: ""
}
