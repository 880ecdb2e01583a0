/*
 * Turns vertical swipes on a view into window brightness changes, reading and writing through
 * BrightnessUtils on the fragment's activity window. The touch-down point is kept on the fragment
 * as touchStartY. Every move event is compared with that point and steps brightness by 5. Every
 * event is consumed, because onTouch returns true.
 */
package app.browser.ui3

import android.app.Activity
import android.view.MotionEvent
import android.view.View
import com.aigestudio.log.Log
import screen.BrightnessUtils
import screen.TouchHelper

/**
 * 屏幕亮度：上下滑动调节窗口亮度
 */
class BrightnessTouchListener(private val fragment: X5WebViewFragment) : View.OnTouchListener {

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        TouchHelper.onTouchStart()
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                // touchStartY is set only on ACTION_DOWN, so each move measures distance from where
                // the finger first touched.
                fragment.touchStartY = event!!.y
            }
            MotionEvent.ACTION_MOVE -> {
                // distanceY is positive when the finger is above the down point. Moving from y=400
                // to y=380 gives 20, so brightness goes up by 5, for example from 100 to 105. Any
                // later move that is still above 400 raises it by 5 again.
                val distanceY = fragment.touchStartY - event!!.y
                Log.with("distanceY=$distanceY").e()
                if (distanceY > 0.5 && Math.abs(distanceY) > 0.5) {
                    // A failure while reading or setting brightness is printed and swallowed, so
                    // the gesture goes on and later move events still try again.
                    try {
                        val brightness = BrightnessUtils.getBrightness(fragment.requireActivity().window)
                        if (brightness < 255) {
                            BrightnessUtils.setBrightness((fragment.context as Activity?)!!.window, brightness + 5)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
                // Together with the abs check, this branch runs only when distanceY is below -0.5,
                // meaning the finger is below the down point. Moves within 0.5 pixel either way
                // change nothing.
                if (distanceY < 0.5 && Math.abs(distanceY) > 0.5) {
                    try {
                        val brightness = BrightnessUtils.getBrightness(fragment.requireActivity().window)
                        if (brightness > 0) {
                            BrightnessUtils.setBrightness(fragment.requireActivity().window, brightness - 5)
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }
        }
        return true
    }
}
