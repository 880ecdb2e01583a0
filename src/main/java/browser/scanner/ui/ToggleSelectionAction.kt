/*
 * Flips the selected flag of the scan item at a row position by replacing the item.
 */
package browser.scanner.ui

import com.valmevik.browser.reader.scan.ScannerFragment
import j7.ScanItem

class ToggleSelectionAction(private val fragment: ScannerFragment) : Function1<Int, Unit> {
    override fun invoke(position: Int) {
        if (position >= 0) {
            fragment.viewModel.scanItems.apply {
                val item = value!![position]
                // The list is changed in place, then assigned back so the value setter runs.
                value = value!!.also { it[position] = ScanItem(item.name, item.size, item.path, !item.selected) }
            }
        }
    }
}
