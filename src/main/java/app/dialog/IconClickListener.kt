/*
 * Click handler for one icon cell: passes its position and the item there to the adapter's
 * listener.
 */
package app.dialog

import android.view.View
import app.browser.ui.SoundClickListener

class IconClickListener(private val adapter: MoreIconAdapter, private val position: Int) :
    SoundClickListener {

    override fun doClick(v: View) {
        adapter.listener.onIconSelected(position, adapter.items[position])
    }
}
