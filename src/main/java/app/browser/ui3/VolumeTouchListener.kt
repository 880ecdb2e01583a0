/*
 * Turns vertical swipes into media volume changes on AudioManager.STREAM_MUSIC, showing the system
 * volume UI on each change. State lives on the fragment: touchStartY from the down event, plus
 * volume and volumeInitialized. ACTION_DOWN resets volumeInitialized, so the first move of each
 * swipe reloads the current system volume. Each move is compared with the down point, not the
 * previous event. Holding the finger above that point keeps raising the volume, and holding it
 * below keeps lowering it. Every event is consumed.
 */
package app.browser.ui3

import android.content.Context
import android.media.AudioManager
import android.view.MotionEvent
import android.view.View
import screen.TouchHelper

/**
 * 音量调节：上下滑动调节媒体音量
 */
class VolumeTouchListener(private val fragment: X5WebViewFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        TouchHelper.onTouchStart()
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                fragment.touchStartY = event!!.y
                fragment.volumeInitialized = false
            }
            MotionEvent.ACTION_MOVE -> {
                val distanceY = fragment.touchStartY - event!!.y
                val audio = fragment.context?.getSystemService(Context.AUDIO_SERVICE) as AudioManager

                // The stream volume is read once per swipe, then tracked as volume at ten times its
                // value, so small steps add up. Volume 7 gives 70; five upward events make
                // 80, volume 8.
                if (!fragment.volumeInitialized) {
                    fragment.volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 10
                    fragment.volumeInitialized = true
                }
                if (distanceY > 0.5 && Math.abs(distanceY) > 0.5) {
                    // Raising stops once it reaches 150, which maps to volume 15.
                    if (fragment.volume < 150) {
                        // Each upward event adds 2. From 149, one step gives 151, which still sets
                        // volume 15, because integer division drops the remainder.
                        fragment.volume += 2
                        audio.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            fragment.volume / 10,
                            AudioManager.FLAG_SHOW_UI
                        )
                    }
                }
                // Together with the abs check, this branch runs only when distanceY is below -0.5,
                // meaning the finger is below the down point.
                if (distanceY < 0.5 && Math.abs(distanceY) > 0.5) {
                    if (fragment.volume > 0) {
                        fragment.volume -= 2
                        // Lowering takes 3 in total per event across these two statements. From
                        // 70, one event gives 67, which sets volume 6 after integer division.
                        fragment.volume -= 1
                        audio.setStreamVolume(
                            AudioManager.STREAM_MUSIC,
                            fragment.volume / 10,
                            AudioManager.FLAG_SHOW_UI
                        )
                    }
                }
            }
        }
        return true
    }
}
