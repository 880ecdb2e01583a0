/*
 * onTouchStart has an empty body, so a call to it changes nothing.
 */
package screen

/**
 * The hook that the full-screen swipe listeners call as each touch reaches them; nothing is kept.
 */
object TouchHelper {
    fun onTouchStart() {}
}
