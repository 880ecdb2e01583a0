/*
 * Draws one page of text and a bottom bar showing battery, progress and time, and turns touches
 * into page commands. onDraw does nothing until a PrintConfig is set, so setConfig should come
 * before the first draw. Body text and bottom bar share one Paint: drawBottomBar shrinks its text
 * size and then restores it. Swipes and taps become codes 0 (previous), 1 (middle tap) and 2
 * (next), all sent to the one listener from setOnClickListener.
 */
package com.valmevik.browser.reader.reader

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import app.reader.pagination.PrintConfig
import kotlin.math.absoluteValue

class ReaderView(context: Context, attr: AttributeSet) : View(context, attr) {
    @JvmField
    var config: PrintConfig? = null
    private var pageListener: ((Int) -> Unit)? = null
    internal val paint = Paint(Paint.ANTI_ALIAS_FLAG)

    @JvmField
    internal var content: Content = Content(emptyList(), "", "", "")

    internal var dragging = false
    internal var downX = 0f
    /**
     * A swipe must travel more than five times the system touch slop, so short drags count as
     * taps.
     */
    private val touchSlop = 5 * ViewConfiguration.get(context).scaledTouchSlop

    /**
     * The listener receives 0 for previous page, 1 for a tap in the middle third and 2 for next
     * page.
     */
    fun setOnClickListener(listener: ((Int) -> Unit)) {
        pageListener = listener
    }

    internal data class Content(
        val lines: List<String>,
        val time: String,
        val progress: String,
        val batteryLevel: String
    )

    override fun onDraw(canvas: Canvas?) {
        if (canvas == null) {
            return
        }
        val config = config ?: return
        canvas.drawColor(config.backgroundColor)
        content.lines.forEachIndexed { index, line ->
            canvas.drawText(
                line,
                config.textMarginStart,
                index.inc() * (config.textSize + config.textLineSpace) + config.textMarginTop,
                paint
            )
        }
        drawBottomBar(config, canvas)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event == null) {
            return true
        }
        val width = width
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                dragging = true
                downX = event.x
            }
            // A swipe is only judged if this gesture began with ACTION_DOWN; cancel or outside
            // clears the flag.
            MotionEvent.ACTION_UP -> if (dragging) {

                // A positive dx means the finger moved left, which turns to the next page.
                val dx = downX - event.x
                if (dx.absoluteValue > touchSlop) {
                    if (dx > 0) listener2Next() else listener2Pre()
                } else {
                    // For taps, width 900 gives x 0–300 previous, 600–900 next, anything between
                    // the middle action.
                    when (event.x) {
                        in 0f..1f * width / 3f -> listener2Pre()
                        in width / 3f * 2..1f * width -> listener2Next()
                        else -> {
                            pageListener?.invoke(1)
                        }
                    }
                }
                dragging = false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> {
                dragging = false
            }
            else -> {

            }
        }
        // Always consuming the event keeps the later events of the gesture coming to this view.
        return true
    }

    private fun listener2Pre() {
        pageListener?.invoke(0)
    }

    private fun listener2Next() {
        pageListener?.invoke(2)
    }

    /**
     * Unlike writing the config field directly, this also sets the paint's text size for the body
     * lines.
     */
    fun setConfig(config: PrintConfig) {
        this.config = config
        paint.textSize = config.textSize
    }

    private fun drawBottomBar(config: PrintConfig, canvas: Canvas) {
        // 底部文字大小是底栏高度的 0.66
        val ratio = 0.66f
        val paddingX = config.textMarginStart
        val bottomTextSize = config.bottomBarHeight * ratio
        val offset = 0.34f
        // The baseline sits 34% of the bar height above the bottom edge: a 60 px bar puts it 20.4
        // px up.
        val y = height - config.bottomBarHeight * offset
        val content = content
        paint.textSize = bottomTextSize
        // Centers the progress text by halving the space it leaves across the view width.
        val centerX = 0.5f * (width - paint.measureText(content.progress))
        val rightX = width - config.textMarginEnd - paint.measureText(content.time)
        canvas.drawText(content.batteryLevel, paddingX, y, paint)
        canvas.drawText(content.progress, centerX, y, paint)
        canvas.drawText(content.time, rightX, y, paint)
        // Restores the body text size so the next onDraw draws lines at config.textSize.
        paint.textSize = config.textSize
    }
}
