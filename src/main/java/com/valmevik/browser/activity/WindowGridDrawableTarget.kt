package com.valmevik.browser.activity

import android.graphics.drawable.Drawable

class WindowGridDrawableTarget(
    private val host: WindowGridActivity.WindowGridHost,
    width: Int,
    height: Int
) : s0.c_2<Drawable>(width, height) {

    // Shows the loaded drawable at the start of the text
    override fun a(resource: Drawable, transition: t0.b_2<in Drawable>?) {
        // The drawable keeps its own intrinsic size; the top, end and bottom slots are cleared.
        host.textView.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
    }

    /**
     * The placeholder is ignored, so the text view keeps its current drawable.
     */
    override fun i(placeholder: Drawable?) {
    }
}
