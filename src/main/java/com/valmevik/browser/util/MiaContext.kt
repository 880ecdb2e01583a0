package com.valmevik.browser.util

import android.annotation.SuppressLint
import android.content.Context
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * The application context for the static helpers, set by MiaApp when the app starts.
 */
@SuppressLint("StaticFieldLeak")
object MiaContext {
    lateinit var context: Context

    @Suppress("DEPRECATION")
    @JvmStatic
    fun getVersionCode(): Int = packageInfo().versionCode

    @JvmStatic
    fun getVersionName(): String = packageInfo().versionName ?: ""

    /**
     * A time stamp in milliseconds as date and hour, e.g. "2024-05-01 13:05".
     */
    @JvmStatic
    fun stampToDateHour(stamp: String): String =
        SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(Date(stamp.toLong()))

    private fun packageInfo() = context.packageManager.getPackageInfo(context.packageName, 0)
}
