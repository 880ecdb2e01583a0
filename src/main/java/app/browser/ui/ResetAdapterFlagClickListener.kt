/*
 * Clicking collapses an expanded adapter of the capsule view and calls notifyDataSetChanged so the
 * list rebinds. When the adapter is null or not expanded, nothing happens.
 */
package app.browser.ui

import android.view.View
import com.valmevik.browser.view.MiaTimeCapsuleView

class ResetAdapterFlagClickListener (capsuleView: MiaTimeCapsuleView) : SoundClickListener {
    private val mCapsuleView: MiaTimeCapsuleView

    init {
        mCapsuleView = capsuleView
    }

    override fun doClick(v: View) {
        val adapter = mCapsuleView.adapter
        if (adapter != null) if (adapter.isExpanded) {
            adapter.isExpanded = false
            adapter.notifyDataSetChanged()
        }
    }
}
