/*
 * Closes the scanner screen by resetting the fragment's view model, then popping the fragment off
 * the navigation back stack.
 */
package browser.scanner.ui

import android.view.View
import androidx.navigation.fragment.findNavController
import app.browser.ui.SoundClickListener
import com.valmevik.browser.reader.scan.ScannerFragment

class CloseClickListener(private val fragment: ScannerFragment):SoundClickListener {
    override fun doClick(v: View) {
        fragment.viewModel.reset()
        fragment.findNavController().popBackStack()
    }

}
