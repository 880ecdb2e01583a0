package app.range

/**
 * A range of values of type `T`.
 *
 * A range is defined by two values, `start` and `endInclusive`.
 */
public interface ClosedRange<T : Comparable<T>> {
    /** The minimum value in the range. */
    public val start: T

    /** The maximum value in the range (inclusive). */
    public val endInclusive: T

    /** Checks whether the range is empty. */
    public fun isEmpty(): Boolean
}
