/*
 * Removes the last entered digit from the password adapter's `selectedDigits` and reports the
 * shorter list to its listener; it does nothing when no digits are entered.
 */
package app.dialog

import android.view.View
import app.browser.ui.SafeClickListener
import app.dialog.PasswordFragment.PasswordAdapter

class RemoveLastListener(private val adapter: PasswordAdapter) : SafeClickListener {

    override fun doClick(view: View) {
        if (adapter.selectedDigits.isNotEmpty()) {
            adapter.selectedDigits.removeAt(adapter.selectedDigits.size - 1)
            adapter.listener.onDigitsChanged(adapter.selectedDigits)
        }
    }
}
