/*
 * Three directions whose toString returns the label field, not the constant name.
 */
package collections.support

enum class Direction(@JvmField val label: String) {
    IN("in"),

    OUT("out"),

    INV("");

    override fun toString(): String = label
}
