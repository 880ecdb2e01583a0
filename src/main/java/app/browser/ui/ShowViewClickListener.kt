/*
 * Makes the capsule's quickLayout visible on click. Nothing here hides it again, so repeated
 * clicks change nothing further.
 */
package app.browser.ui

import android.view.View
import com.valmevik.browser.view.MiaTimeCapsuleView

class ShowViewClickListener(view: MiaTimeCapsuleView) : SoundClickListener {
    private val view: MiaTimeCapsuleView

    init {
        this.view = view
    }

    override fun doClick(v: View) {
        view.quickLayout.visibility = View.VISIBLE
    }
}
