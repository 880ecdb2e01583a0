/*
 * Counts the stored windows on the caller's dispatcher, then on the main thread shows that count
 * in the badge, or hides the badge when there are none.
 */
package app.browser.ui2

import android.view.View
import com.valmevik.browser.activity.MiaSearchEntranceActivity
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun MiaSearchEntranceActivity.loadWindowCount() {
    val size = MiaLib.db().mia().window().allWindow.size
    withContext(Dispatchers.Main) {
        if (size > 0) {
            windowNum.visibility = View.VISIBLE
            windowNum.text = size.toString()
        } else {
            windowNum.visibility = View.GONE
        }
    }
}
