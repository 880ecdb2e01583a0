/*
 * Iterates an Int progression from start towards end by step, emitting end itself as the last
 * value.
 */
package app.range

import java.util.NoSuchElementException

internal class IntProgressionIterator(start: Int, val end: Int, val step: Int) : IntIterator() {
    /**
     * When start is already past end in the step's direction, the iterator is empty and nextValue
     * is parked at end, so the first nextInt throws.
     */
    private var hasMore: Boolean = if (step > 0) start <= end else start >= end
    private var nextValue = if (hasMore) start else end

    override fun hasNext(): Boolean = hasMore

    override fun nextInt(): Int {
        val value = nextValue
        // Iteration stops only on hitting end exactly, e.g. start 0, end 4, step 2 yields 0, 2, 4.
        if (value == end) {
            if (!hasMore) {
                throw NoSuchElementException()
            }
            hasMore = false
        } else {
            nextValue += step
        }
        return value
    }
}
