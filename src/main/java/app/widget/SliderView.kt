/*
 * Shows a thin vertical bar that turns vertical drags into a percentage, 0 at the top and 100 at
 * the bottom, and reports it to a listener. Moves beyond a step threshold vibrate briefly and
 * report a changing value, lifting the finger reports the selected value, and cancel is passed on.
 * onMeasure fixes the width to the bar and sets the threshold to one hundredth of the height.
 */
package app.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Vibrator
import android.view.MotionEvent
import android.view.View
import com.valmevik.browser.R
import unnamed.ToastUtil2
import kotlin.math.max
import kotlin.math.min

class SliderView(context: Context) : View(context) {
    /**
     * 滑动步进大小
     */
    private var stepThreshold: Float
    /**
     * 18 times the display density, i.e. 18dp; used as the measured width and, halved, as the
     * corner radius.
     */
    private val barWidth: Float
    private val paint: Paint
    private var listener: SliderListener? = null
    /**
     * Set by ACTION_DOWN; only while true do moves and lifts reach the listener.
     */
    private var dragging = false
    /**
     * Y of the last reported move; it is not reset on ACTION_DOWN, so a new gesture's first move
     * is compared with the previous gesture's last report.
     */
    private var lastTouchY = 0f
    public override fun onDraw(canvas: Canvas?) {
        // Corner radii of half the bar width give fully rounded ends.
        canvas?.drawRoundRect(0f, 0f, barWidth, height.toFloat(), barWidth / 2,
                barWidth / 2, paint)
    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val height = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(barWidth.toInt(), height)
        // With height 500 the threshold is 5, so a report needs more than 5 pixels of movement,
        // about one percent.
        stepThreshold = height / 100f
    }

    @SuppressLint("ClickableViewAccessibility")
    public override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> dragging = true
            MotionEvent.ACTION_CANCEL -> {
                dragging = false
                listener?.onCancel()
            }
            MotionEvent.ACTION_UP -> {
                if (null != listener && dragging) {
                    listener?.onValueSelected(percentAt(event!!))
                }
                dragging = false
            }
            MotionEvent.ACTION_MOVE -> {
                // lastTouchY is updated only when a change is reported, so slow drags accumulate
                // until they pass the threshold.
                if (null != listener && dragging && (Math.abs(event!!.y - lastTouchY) > stepThreshold)) {
                    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
                    // A 15 millisecond pulse gives tactile feedback for each reported step.
                    vibrator.vibrate(15)
                    listener?.onValueChanging(percentAt(event))
                    lastTouchY = event.y
                }
            }
            else -> super.onTouchEvent(event)
        }
        // Always consuming the event keeps the rest of the gesture coming to this view.
        return true
    }

    /**
     * 设置监听器
     */
    fun setCallback(callback: SliderListener) {
        listener = callback
    }

    /**
     * 获取对应的百分比
     */
    private fun percentAt(event: MotionEvent): Int {
        // Touches above or below the bar would fall outside 0..100, so the result is clamped into
        // that range.
        return min(100, max(ToastUtil2.floatToInt(100 * event.y / height.toFloat()), 0))
    }

    /**
     * 滑杆交互监听器
     */
    interface SliderListener {
        /**
         * 值改变
         */
        fun onValueChanging(percent: Int)

        /**
         * 选中某个值
         */
        fun onValueSelected(percent: Int)

        /**
         * 取消操作
         */
        fun onCancel()
    }

    init {
        barWidth = context.resources.displayMetrics.density * 18
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = context.resources.getColor(R.color.colorPrimaryTranslucent)
        // Used until the first onMeasure replaces it with a value derived from the height.
        stepThreshold = 10f
    }
}
