/*
 * Lets the user stretch tailIcon sideways by dragging. The first touch records the resting and
 * maximum right edges, and moves then place the icon's right edge within them. Lifting the finger
 * starts a main-thread coroutine that bounces the icon back to rest. The edges live in shared
 * IntRefs and capsule view fields, so they persist across gestures and are recorded only once.
 */
package app.browser.ui

import android.view.MotionEvent
import android.view.View
import com.aigestudio.log.Log
import com.valmevik.browser.view.MiaTimeCapsuleView
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Dispatchers
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Drags the right edge of tailIcon sideways. lastRawX holds the previous raw X. restRight
 * holds the resting right edge recorded on the first touch.
 */
class TimeCapsuleDragListener
/**
 * Both IntRefs are held by reference, so values written here are visible to whoever passed them
 * in, and values they write are seen here.
 */
internal constructor(
    private val lastRawX: Ref.IntRef,
    private val capsuleView: MiaTimeCapsuleView,
    private val restRight: Ref.IntRef
) : View.OnTouchListener {

    private class CapsuleSnapAnimation
    internal constructor(
        private val capsuleView: MiaTimeCapsuleView,
        private val restRight: Ref.IntRef
    ) {

        suspend fun snap() {
            capsuleView.tailIcon.let { tailIcon ->
                // 回弹距离只在开始时计算一次
                val offset = (tailIcon.right - restRight.element) / 2
                // Example: right 300 and rest 200 give an offset of 50. The icon goes to right 250
                // with its bottom 10 lower, then after 150 ms to right 200 with the bottom
                // restored, then after another 150 ms right is set to rest exactly.
                tailIcon.layout(
                        tailIcon.left,
                        tailIcon.top,
                        tailIcon.right - offset,
                        tailIcon.bottom + 10
                )
                delay(150)
                tailIcon.layout(
                        tailIcon.left,
                        tailIcon.top,
                        tailIcon.right - offset,
                        tailIcon.bottom - 10
                )
                delay(150)
                tailIcon.layout(
                        tailIcon.left,
                        tailIcon.top,
                        restRight.element,
                        tailIcon.bottom
                )
            }
        }
    }

    override fun onTouch(
        v: View?,
        event: MotionEvent?
    ): Boolean {
        // 移动大小
        val moveX = event!!.rawX.toInt() - lastRawX.element
        // 当前宽度
        var curW = capsuleView.tailIcon.right + moveX
        // moveX uses the raw X stored by the previous event, so on ACTION_DOWN it is stale and the
        // computed curW goes unused.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                if (!capsuleView.edgesRecorded) {
                    capsuleView.maxRight = capsuleView.right
                    restRight.element = capsuleView.tailIcon.right
                }
                capsuleView.edgesRecorded = true
                lastRawX.element = event.rawX.toInt()
            }
            MotionEvent.ACTION_MOVE -> {
                // Clamped to [restRight, maxRight]. The lower bound is applied last, so it
                // wins if the range is empty.
                if (curW >= capsuleView.maxRight) {
                    // Example: lastRawX 100, rawX 130 and right 250 give curW 280; with maxRight
                    // 270 it becomes 270.
                    curW = capsuleView.maxRight
                }
                if (curW <= restRight.element) {
                    curW = restRight.element
                }
                capsuleView.tailIcon.let {
                    it.layout(
                            it.left, it.top,
                            curW, it.bottom)
                }
                // Storing raw X after each move makes every step relative to the last event, not
                // to the touch-down point.
                lastRawX.element = event.rawX.toInt()
            }
            MotionEvent.ACTION_UP -> {
                // 弹性效果
                Log.with("DXDXDX=${restRight.element}").e()
                Log.with("DXDXDX=${capsuleView.tailIcon.right}").e()
                // Launched on the main dispatcher, so layout runs on the UI thread and delay
                // suspends between steps without blocking it. Actions other than UP, including
                // cancel, start no snap.
                GlobalScope.launch(Dispatchers.Main) {
                    CapsuleSnapAnimation(capsuleView, restRight).snap()
                }
            }
            else -> {
            }
        }
        return true
    }
}
