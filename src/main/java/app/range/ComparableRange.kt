package app.range

/**
 * A range of values of type `T` whose values can be compared with [lessThanOrEquals].
 */
public interface ComparableRange<T : Comparable<T>> : ClosedRange<T> {
    /**
     * Gives the order this range uses: true when a comes no later than b.
     */
    public fun lessThanOrEquals(a: T, b: T): Boolean

    /** Checks whether the range is empty. */
    public override fun isEmpty(): Boolean
}
