/*
 * Opens a system chooser for text files; the result comes back to the fragment's onActivityResult
 * under its requestCode.
 */
package browser.scanner.ui

import android.content.Intent
import android.view.View
import app.browser.ui.SoundClickListener
import com.valmevik.browser.reader.scan.ScannerFragment

class PickFileClickListener(private val fragment:ScannerFragment) : SoundClickListener {
    override fun doClick(v: View) {
        val intent = Intent(Intent.ACTION_PICK).apply {
            type = "text/*"
            // This replaces the ACTION_PICK passed to the constructor, so the intent is sent as
            // ACTION_GET_CONTENT.
            action = Intent.ACTION_GET_CONTENT
        }
        fragment.startActivityForResult(intent, fragment.requestCode)
    }
}
