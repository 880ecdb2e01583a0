/*
 * Draws a square view holding a translucent filled circle with white text on top. onMeasure sizes
 * the square and sets the circle's centre and radius. setContent stores the text, positions it
 * from the view's width and height at the time of the call, and requests a redraw.
 */
package app.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.view.View
import com.valmevik.browser.R
import kotlin.math.min

internal class CircleTextView(context: Context?) : View(context) {
    var text: String = ""
    var radius = 0f
    var centerX = 0f
    var centerY = 0f
    /**
     * One paint serves both circle and text; onDraw switches its colour before each draw.
     */
    val textPaint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)
    var textX = 0f
    var textY = 0f

    init {
        // 16 times the display density, i.e. 16dp; density 2 gives 32 pixels.
        textPaint.textSize = 16 * resources.displayMetrics.density
    }

    public override fun onDraw(canvas: Canvas?) {
        canvas?.run {
            textPaint.color = resources.getColor(R.color.colorPrimaryTranslucent)
            drawCircle(centerX, centerY, radius, textPaint)
            textPaint.color = resources.getColor(R.color.white)
            drawText(text, textX, textY, textPaint)
        }

    }

    public override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val hMod = MeasureSpec.getMode(heightMeasureSpec)
        var height = MeasureSpec.getSize(heightMeasureSpec)
        // Under AT_MOST each side takes a third of the offered size; e.g. 900 by 600 gives 300 by
        // 200.
        if (hMod == MeasureSpec.AT_MOST) {
            height = height / 3
        }
        val wMod = MeasureSpec.getMode(widthMeasureSpec)
        var width = MeasureSpec.getSize(widthMeasureSpec)
        if (wMod == MeasureSpec.AT_MOST) {
            width = width / 3
        }
        // The smaller side is used for both, so 300 by 200 becomes a 200 by 200 square.
        width = min(width, height)
        setMeasuredDimension(width, width)
        // The circle fills the square: side 200 gives centre (100, 100) and radius 100.
        centerX = width / 2.toFloat()
        centerY = width / 2.toFloat()
        radius = width / 2.toFloat()
    }

    fun setContent(content: String){
        text = content
        // Horizontal centring: the space left beside the text, halved.
        textX = (width - textPaint.measureText(text)) / 2.toFloat()
        // drawText takes the baseline, so adding the text size lowers it to roughly centre the
        // glyphs; height 200 and size 32 give 116.
        textY = (height + textPaint.textSize)/ 2.toFloat()

        invalidate()
    }
}
