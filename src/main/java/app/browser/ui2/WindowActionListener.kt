/*
 * Callbacks for window grid rows, carrying the tapped view, its window and the row position; the
 * view and the window may be null.
 */
package app.browser.ui2

import android.view.View
import com.valmevik.lib.database.mia.entity.Window

/**
 * The window grid's row callbacks: a tap on the cover, and the close icon.
 */
interface WindowActionListener {
    fun onWindowClick(view: View?, window: Window?, position: Int)

    fun onWindowLongClick(view: View?, window: Window?, position: Int)
}
