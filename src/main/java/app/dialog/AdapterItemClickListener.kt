/*
 * Forwards a tap on one grid cell to the adapter's listener, passing the captured position and the
 * item at that position.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener
import app.dialog.HoldItemDialog.HoldItemAdapter

class AdapterItemClickListener(private val adapter: HoldItemAdapter, private val position: Int) : SoundClickListener {
    override fun doClick(v: View) {
        adapter.listener.onItemClick(position, adapter.items[position])
    }
}
