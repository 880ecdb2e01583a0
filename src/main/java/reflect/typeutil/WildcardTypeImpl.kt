/*
 * Represents a wildcard with at most one upper and one lower bound; equals and hashCode work on
 * the reported bound arrays, so any WildcardType with equal bounds matches.
 */
package reflect.typeutil

import java.lang.reflect.Type
import java.lang.reflect.WildcardType
import java.util.Arrays

class WildcardTypeImpl(
    val upperBound: Type?,
    val lowerBound: Type?
) : WildcardType, Type {
    /**
     * A null upper bound reads as Object, so UNBOUNDED equals a wildcard whose upper bound is
     * Object.
     */
    override fun getUpperBounds(): Array<Type> =
        upperBound?.let { arrayOf(it) } ?: arrayOf<Type>(Object::class.java)

    override fun getLowerBounds(): Array<Type> =
        lowerBound?.let { arrayOf(it) } ?: arrayOf<Type>()

    override fun equals(other: Any?): Boolean {
        if (other !is WildcardType) return false
        return Arrays.equals(getUpperBounds(), other.upperBounds) && Arrays.equals(getLowerBounds(), other.lowerBounds)
    }

    override fun hashCode(): Int {
        return Arrays.hashCode(getUpperBounds()) xor Arrays.hashCode(getLowerBounds())
    }

    override fun toString(): String {
        return typeName
    }

    override fun getTypeName(): String {
        return when {
            // The lower bound takes precedence in the name; an unbounded or Object-bounded
            // wildcard prints as ?.
            lowerBound != null -> "? super ${typeToString(lowerBound)}"
            upperBound == null || upperBound == Object::class.java -> "?"
            else -> "? extends ${typeToString(upperBound)}"
        }
    }

    companion object {
        @JvmField
        val UNBOUNDED = WildcardTypeImpl(null, null)
    }
}
