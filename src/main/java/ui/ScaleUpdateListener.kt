/*
 * Drives a guideline inside the capsule from a running ValueAnimator: each frame's animated value
 * is written straight to the guideline as a fraction of the capsule's height, so the guideline
 * follows the animation.
 */
package ui

import android.animation.ValueAnimator
import androidx.constraintlayout.widget.Guideline
import com.valmevik.browser.R
import com.valmevik.browser.view.MiaTimeCapsuleView

/**
 * Moves the capsule's search box with the keyboard: the animated value is where its guideline stands, as a
 * fraction of the capsule's height. mode is 1 while the keyboard opens and 0 while it closes.
 */
open class ScaleUpdateListener(private val view: MiaTimeCapsuleView, mode: Int) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast only succeeds for an animator built with float values, and the guideline is
        // looked up by id again on every frame.
        view.findViewById<Guideline>(R.id.guideline_capsule).setGuidelinePercent(animation.animatedValue as Float)
    }
}
