package com.valmevik.browser.util

import android.content.Context
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig

/**
 * The look of the one-key login page.
 */
object ConfigUtils {
    @JvmStatic
    fun getCConfig(context: Context): ShanYanUIConfig = ShanYanUIConfig.Builder().build()

    /** Shows the page's privacy row once the page is open; the plain page has no separate row. */
    @JvmStatic
    fun setPrivacyLayoutVisible() {
    }
}
