/*
 * Switches the quick-link adapter to its expanded state and redraws every row. Returning true
 * consumes the press, so no normal click follows it.
 */
package app.browser.ui3

import android.view.View
import com.valmevik.browser.view.MiaTimeCapsuleView

/**
 * A long press on a quick link puts the grid in edit mode, with a delete badge on each link.
 */
class QuickLongClickListener(private val adapter: MiaTimeCapsuleView.QuickAdapter) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        adapter.isExpanded = true
        adapter.notifyDataSetChanged()
        return true
    }
}
