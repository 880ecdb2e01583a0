/*
 * Routes a view click to the activity's back handling, as if the user pressed Back.
 */
package browser.scanner.ui

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.browser.ui.SoundClickListener

class BackClickListener(private val activity: AppCompatActivity) : SoundClickListener {
    override fun doClick(v: View) {
        activity.onBackPressed()
    }
}
