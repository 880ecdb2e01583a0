/*
 * Shows the database's window count on the activity's counter, switching to the main thread for
 * the view update.
 */
package app.browser.ui2

import android.view.View
import com.valmevik.browser.activity.WindowFragmentActivity
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun fetchWindowNum(activity: WindowFragmentActivity) {
    // Any exception from the query or view update is swallowed, leaving the counter unchanged.
    try {
        val size = MiaLib.db().mia().window().allWindow.size
        withContext(Dispatchers.Main) {
            // With no windows, the text becomes 1 and visibility stays as it was.
            if (size > 0) {
                activity.windowNum.visibility = View.VISIBLE
                activity.windowNum.text = size.toString()
            } else {
                activity.windowNum.text = "1"
            }
        }
    } catch (e: Exception) {
        // ignore
    }
}
