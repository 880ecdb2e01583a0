/*
 * A Glide target, requested at a fixed width and height, that places each loaded drawable beside
 * the title of a window grid entry and sets the other three compound drawable slots to null.
 */
package com.valmevik.browser.activity

import android.graphics.drawable.Drawable
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

class WindowGridDrawableTarget(
    private val host: WindowGridActivity.WindowGridHost,
    width: Int,
    height: Int
) : CustomTarget<Drawable>(width, height) {

    // Shows the loaded drawable at the start of the text
    override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
        host.title.setCompoundDrawablesWithIntrinsicBounds(resource, null, null, null)
    }

    override fun onLoadCleared(placeholder: Drawable?) {
    }
}
