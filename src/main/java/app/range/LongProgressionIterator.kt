/*
 * Iterates a Long progression from start towards end by step, returning end itself as the final
 * value.
 */
package app.range

import java.util.NoSuchElementException

internal class LongProgressionIterator(start: Long, private val end: Long, private val step: Long) : LongIterator() {
    /**
     * Empty if start already lies beyond end for the step's sign, e.g. start 5, end 1, step 1.
     */
    private var hasMore: Boolean = if (step > 0) start <= end else start >= end
    private var nextValue = if (hasMore) start else end

    override fun hasNext(): Boolean = hasMore

    override fun nextLong(): Long {
        val value = nextValue
        // Only an exact match with end finishes the iteration; a further call then throws.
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
