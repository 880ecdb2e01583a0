package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener
import com.aigestudio.log.Log

class SoundItemClickListener(private val position: Int, private val adapter: AudioDialog.AudioAdapter) :
    SoundClickListener {

    override fun doClick(v: View) {
        if (position != 0) {
            Log.with("===========${adapter.playingIndex} po=$position").e()
            // Re-clicking the item that is playing sets stopOnPlay so the rebind stops it.
            // Position 0 ignores clicks.
            adapter.stopOnPlay = position == adapter.playingIndex && adapter.mediaPlayer.isPlaying
            adapter.playingIndex = position
            adapter.playOnBind = true
            adapter.notifyDataSetChanged()
        }
    }
}
