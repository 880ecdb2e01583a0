/*
 * Stacks a full-size RecyclerView with a SliderView on the end edge and a centred CircleTextView.
 * The slider reports a percentage to IndexScrollCallback, which shows that percentage in the
 * indicator and jumps the list to the matching item. The indicator stays hidden until a drag is in
 * progress.
 */
package com.valmevik.browser.reader.chapterList.view

import unnamed.ToastUtil2
import app.widget.CircleTextView
import app.widget.SliderView
import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.max

class IndexRecyclerView : RelativeLayout {
    /**
     * Kotlin runs property initializers after the super constructor, so context is already set
     * when this RecyclerView is built.
     */
    val recyclerView = RecyclerView(context)

    /**
     * This is the only constructor and it needs an AttributeSet, so the view is meant to be
     * inflated from XML.
     */
    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        val indicator = CircleTextView(context)
        val sliderView = SliderView(context)
        sliderView.setCallback(IndexScrollCallback(indicator,this))
        val sliderParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        sliderParam.addRule(ALIGN_PARENT_END)
        // Margins are given in dp and multiplied by the screen density, so at density 2.0 the 100
        // dp top margin becomes 200 px.
        sliderParam.marginEnd = (10 * this.resources.displayMetrics.density).toInt()
        sliderParam.topMargin = (100 * this.resources.displayMetrics.density).toInt()
        sliderParam.bottomMargin = (100 * this.resources.displayMetrics.density).toInt()
        indicator.visibility = INVISIBLE
        val progressParam = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
        progressParam.addRule(CENTER_IN_PARENT)
        recyclerView.layoutManager = LinearLayoutManager(this.context)
        this.addView(recyclerView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        // Children added later are drawn above earlier ones, so the slider and indicator sit over
        // the list.
        this.addView(sliderView, sliderParam)
        this.addView(indicator, progressParam)
    }

    internal class IndexScrollCallback(
        private val indicator: CircleTextView,
        private val view: IndexRecyclerView,
    ) : SliderView.SliderListener {
        override fun onValueChanging(percent: Int) {
            indicator.visibility = VISIBLE
            indicator.setContent("${percent}%")
            // For 200 items at 50 percent the product gives 100.0; a whole-number result of 100
            // minus one becomes index 99. At 0 percent the subtraction yields -1, and max clamps
            // it to 0.
            view.recyclerView.adapter?.let {adapter ->
                val position =
                    max(0, ToastUtil2.round(adapter.itemCount * percent / 100F) - 1)
                view.recyclerView.scrollToPosition(position)
            }
        }

        /**
         * Both a finished drag and a cancelled one hide the indicator and leave the list at its
         * last position.
         */
        override fun onValueSelected(percent: Int) {
            indicator.visibility = INVISIBLE
        }

        override fun onCancel() {
            indicator.visibility = INVISIBLE
        }
    }
}
