/*
 * Kept in one place so that the sender and the receiver read the same extra names.
 */
package app.browser.ui3

/**
 * Extras of the quick-link broadcast.
 */
object Keys {
    const val LINK = "link"
    const val TITLE = "title"
}
