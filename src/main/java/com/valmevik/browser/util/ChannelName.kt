package com.valmevik.browser.util

import android.content.Context

/**
 * The app's distribution channel, as UserUtil reads it from the manifest.
 */
object ChannelName {
    @JvmStatic
    fun getChannelName(context: Context): String? = UserUtil().getChannelName(context)
}
