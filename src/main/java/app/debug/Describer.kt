/*
 * Turns any value into a short debug string: strings as they are, the listed primitives and
 * intents via toString, arrays element by element, and anything else as simple class name, "@" and
 * hash code.
 */
package app.debug

import android.content.Intent

object Describer {
    fun describe(o: Any?): String {
        return when (o) {
            null -> "null"
            is String -> o
            is Boolean, is Intent, is Byte, is Short, is Int,
            is Long, is Float, is Double -> o.toString()
            is Array<*> -> describeArray(o, DescribeFunction)
            else -> o::class.java.simpleName + "@" + o.hashCode()
        }
    }

    fun <T> describeArray(
            array: Array<T>,
            transform: (T) -> CharSequence): String =
            array.joinToString(prefix = "[", postfix = "]", transform = transform)
}
