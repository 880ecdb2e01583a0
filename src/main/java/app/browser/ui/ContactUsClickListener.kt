/*
 * On click, opens the contact-us screen and records a "Miahome_click" analytics event, but only
 * when the user's isVerfly preference is nonzero.
 */
package app.browser.ui

import android.content.Context
import android.text.TextUtils
import android.view.View
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent

class ContactUsClickListener (context: Context) : SoundClickListener {

    private val mContext: Context

    init {
        this.mContext = context
    }

    override fun doClick(v: View) {
        val res = MiaLib.preference().user().isVerfly

        // A value of 0 returns before the launch, so no analytics event is sent either.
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
