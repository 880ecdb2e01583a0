/*
 * Click listener for one sniffing-list row: it logs an analytics event, then passes that row's
 * item to the adapter's selection listener.
 */
package com.valmevik.browser.activity

import android.text.TextUtils
import android.view.View
import app.browser.ui.SoundClickListener
import com.umeng.analytics.MobclickAgent

class SniffingDownloadClickListener(
    private val adapter: SniffingWebActivity.SniffingAdapter,
    private val position: Int
) : SoundClickListener {

    override fun doClick(v: View) {
        val context = adapter.context
        val event = ""
        if (TextUtils.isEmpty(event)) {
            MobclickAgent.onEvent(context, "sniff_download_click")
        } else {
            MobclickAgent.onEvent(context, "sniff_download_click", event)
        }
        // Uses the position captured at construction, so it must still be a valid index into data
        // when the click happens.
        adapter.listener.onSniffingSelected(adapter.data[position])
    }
}
