package com.valmevik.browser.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import kotlin.math.max

class AspectRatioImageView(context: Context, attrs: AttributeSet?) :
    AppCompatImageView(context, attrs) {
    /**
     * Height is always measured EXACTLY. For example, a 2000 px tall screen and a 300 px width
     * give max(400, 300) = 400 px.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is the larger of one fifth of the screen height and the measured width
        val height = max(
            (resources.displayMetrics.heightPixels * 1.0f / 5).toInt(),
            View.MeasureSpec.getSize(widthMeasureSpec)
        )
        super.onMeasure(
            widthMeasureSpec,
            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY)
        )
    }
}
