/*
 * Opens the contact-us screen on click when the stored isVerfly value is not 0, then reports a
 * "Miahome_click" event to analytics.
 */
package app.browser.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent

/**
 * 联系我们
 */
class ContactUsFallbackClickListener (context: Context) : SoundClickListener {

    private val mContext: Context

    init {
        this.mContext = context
    }

    override fun doClick(v: View) {
        val res = MiaLib.preference().user().isVerfly

        // With isVerfly equal to 0 nothing happens at all: no screen is launched and no event is
        // logged.
        if (res == 0) {
            return
        }
        UserUtil().launchContactUs(mContext)

        val from = "" ?: ""
        if (TextUtils.isEmpty(from)) {
            MobclickAgent.onEvent(mContext, "Miahome_click")
        } else {
            MobclickAgent.onEvent(mContext, "Miahome_click", from)
        }
    }
}
