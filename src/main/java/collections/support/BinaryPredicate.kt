/*
 * Declares a two-argument test over ChapterDao2 values that returns true or false.
 */
package collections.support

interface BinaryPredicate {
    fun matches(first: ChapterDao2, second: ChapterDao2): Boolean
}
