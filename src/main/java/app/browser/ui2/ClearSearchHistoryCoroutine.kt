/*
 * Clears the stored search history through the database, on the caller's dispatcher.
 */
package app.browser.ui2

import com.valmevik.browser.activity.MiaSearchEntranceActivity
import com.valmevik.lib.MiaLib

internal suspend fun MiaSearchEntranceActivity.clearHistoryLogic() {
    MiaLib.db().mia().searchHistory().clear()
}
