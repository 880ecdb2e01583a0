/*
 * Holds the broadcast action string that the quick-link tiles and the quick-link screen both use.
 */
package app.browser.ui3

object ConstantUtil {
    /** Sent by a quick-link tile tap; the quick-link screen opens the link and closes. */
    const val ACTION_CLOSE_QUICK_FRAGMENT = "com.valmevik.browser.action.CLOSE_QUICK_FRAGMENT"
}
