/*
 * An Element list presized to capacity and marked Filterable; its search and removal overrides
 * just forward to ArrayList's equals-based versions.
 */
package collections.support

class FilteredList(capacity: Int) : ArrayList<Element>(capacity), Filterable {
    override fun contains(element: Element): Boolean {
        return super.contains(element)
    }

    override fun indexOf(element: Element): Int {
        return super.indexOf(element)
    }

    override fun lastIndexOf(element: Element): Int {
        return super.lastIndexOf(element)
    }

    override fun remove(element: Element): Boolean {
        return super.remove(element)
    }
}
