package com.valmevik.browser.util

import android.content.Context
import android.net.ConnectivityManager

/**
 * Whether the device is online.
 */
object NetworkObserver {

    @Suppress("DEPRECATION")
    @JvmStatic
    fun isNetworkAvailable(context: Context): Boolean {
        val manager = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        return manager.activeNetworkInfo?.isConnected == true
    }
}
