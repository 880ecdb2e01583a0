/*
 * Stores the tapped row's position as the adapter's selection and redraws every row so the
 * highlight moves to that row.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener

class SelectTagListener(
    private val adapter: SearchEngineDialog.TagAdapter,
    private val holder: SearchEngineDialog.TagAdapter.TagHolder
) : SoundClickListener {
    override fun doClick(v: View) {
        adapter.selectedIndex = holder.adapterPosition
        adapter.notifyDataSetChanged()
    }

}
