/*
 * Exposes Describer.describe as a function value so that array elements can be described
 * recursively.
 */
package app.debug

object DescribeFunction : (Any?) -> String {
    override fun invoke(o: Any?): String = Describer.describe(o)
}
