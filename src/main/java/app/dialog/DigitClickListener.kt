/*
 * Handles a keypad tap by appending the cell's digit to the adapter's entry list and reporting the
 * new list.
 */
package app.dialog

import android.view.View
import app.browser.ui.SafeClickListener

/**
 *  数字键点击：最多追加到 4 位密码
 **/

class DigitClickListener(private val adapter: PasswordFragment.PasswordAdapter, private val viewHolder: PasswordFragment.PasswordAdapter.DigitViewHolder) : SafeClickListener {
    override fun doClick(v: View) {
        // Caps entry at four digits, the only length the callback acts on.
        if (adapter.selectedDigits.size >= 4) {
            return
        }
        adapter.selectedDigits.add(adapter.digits[viewHolder.adapterPosition].toString())
        adapter.listener.onDigitsChanged(adapter.selectedDigits)
    }
}
