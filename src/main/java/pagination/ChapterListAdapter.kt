/*
 * An Observer that writes each new folder path into the scanner's cursor text, so the label
 * follows the scan.
 */
package pagination

import androidx.lifecycle.Observer
import app.databinding.ScannerBindingBase

/**
 * Shows the folder the scanner is in.
 */
class ChapterListAdapter(private val binding: ScannerBindingBase) : Observer<String> {
    override fun onChanged(path: String) {
        binding.scannerCursor.text = path
    }
}
