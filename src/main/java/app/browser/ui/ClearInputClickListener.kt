/*
 * Clears the capsule's search field on click, using the sound key supplied by SoundClickListener.
 */
package app.browser.ui

import android.view.View
import com.valmevik.browser.view.MiaTimeCapsuleView

class ClearInputClickListener (view: MiaTimeCapsuleView) : SoundClickListener {
    private val view: MiaTimeCapsuleView

    init {
        this.view = view
    }

    override fun doClick(v: View) {
        view.searchEdit.setText("")
    }
}
