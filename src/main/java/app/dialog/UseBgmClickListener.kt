/*
 * Saves the tapped track as the background music, notifies the callback, closes the dialog and
 * logs an analytics event.
 */
package app.dialog

import android.text.TextUtils
import android.view.View
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import app.browser.ui.SafeClickListener

class UseBgmClickListener(private val adapter: AudioDialog.AudioAdapter, private val position: Int) : SafeClickListener {
    override fun doClick(v: View) {
        // The adapter later parses this value as JSON and reads its title.
        MiaLib.preference().user().backgroundMusic= adapter.audioList[position].toString()
        adapter.callBack?.onSelected()
        adapter.dialog.dismiss()
        val context=adapter.context
        val title=adapter.audioList[position].title
        // An empty title logs the event without a label.
        if (TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(context,"homebgm_use_click")
        }else{
            MobclickAgent.onEvent(context,"homebgm_use_click", title)
        }
    }

}
