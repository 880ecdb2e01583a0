/*
 * On click, collapses the capsule's adapter if it is expanded and calls notifyDataSetChanged. A
 * null or already collapsed adapter leaves everything untouched.
 */
package app.browser.ui

import android.view.View
import com.valmevik.browser.view.MiaTimeCapsuleView

class ResetAdapterFlagClick (timeCapsuleView: MiaTimeCapsuleView) : SoundClickListener {
    private val mCapsuleView: MiaTimeCapsuleView

    init {
        mCapsuleView = timeCapsuleView
    }
    override fun doClick(v: View) {
        val adapter = mCapsuleView.adapter
        if (adapter != null) if (adapter.isExpanded) {
            adapter.isExpanded = false
            adapter.notifyDataSetChanged()
        }
    }

}
