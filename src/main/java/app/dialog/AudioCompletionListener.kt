/*
 * When the player finishes, both of the row's icons are set to dialog_audio_no; the MediaPlayer
 * passed in is not used.
 */
package app.dialog

import android.media.MediaPlayer
import android.widget.ImageView
import com.valmevik.browser.R

/**
 * Puts a row's play icons back to idle when its preview has played to the end.
 */
class AudioCompletionListener(private val rightIcon: ImageView, private val leftIcon: ImageView) :
    MediaPlayer.OnCompletionListener {
    override fun onCompletion(mp: MediaPlayer?) {
        rightIcon.setImageResource(R.drawable.dialog_audio_no)
        leftIcon.setImageResource(R.drawable.dialog_audio_no)
    }
}
