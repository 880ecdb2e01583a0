/*
 * Reports strings added to or removed from a set, each call receiving the affected items.
 */
package app.lottie

interface SetChangeListener {
    fun onItemsAdded(items: Set<String>)

    fun onItemsRemoved(items: Set<String>)
}
