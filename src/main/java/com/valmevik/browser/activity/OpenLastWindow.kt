/*
 * Reopens the newest entry of the stored window list at its urlStart.
 */
package com.valmevik.browser.activity

import com.valmevik.lib.MiaLib

fun openLastWindow(activity: MiaSearchEntranceActivity) {
    val windows = MiaLib.db().mia().window().allWindow
    // Needs at least one stored window; size - 1 picks the last.
    val window = windows[MiaLib.db().mia().window().allWindow.size - 1]
    val url = window.urlStart
    WindowFragmentActivity.open(activity, url, false)
}
