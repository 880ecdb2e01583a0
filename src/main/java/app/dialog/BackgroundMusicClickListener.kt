/*
 * Handles a tap on one row of the audio dialog's list. It saves that entry's toString() as the
 * user's background music preference, notifies the adapter's optional callback and closes the
 * dialog. It then logs an analytics event, attaching the entry's title only when the title is
 * non-empty.
 */
package app.dialog

import android.text.TextUtils
import android.view.View
import app.browser.ui.SafeClickListener
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent

class BackgroundMusicClickListener(adapter: AudioDialog.AudioAdapter, position: Int) : SafeClickListener {
    private val position: Int
    private val adapter: AudioDialog.AudioAdapter
    override fun doClick(v: View) {
        MiaLib.preference().user().setBackgroundMusic(adapter.audioList[position].toString())
        adapter.callBack?.onSelected()
        adapter.dialog.dismiss()
        val context = adapter.context
        val title = adapter.audioList[position].title
        if (TextUtils.isEmpty(title)) {
            MobclickAgent.onEvent(context, "homebgm_use_click")
        } else {
            MobclickAgent.onEvent(context, "homebgm_use_click", title)
        }
    }

    init {
        this.adapter = adapter
        this.position = position
    }
}
