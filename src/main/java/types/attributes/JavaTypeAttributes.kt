/*
 * Holds, as read-only properties, how a Java type is used, its flexibility, whether it belongs to
 * an annotation parameter and an optional type-parameter upper bound. Equality compares all four
 * fields.
 */
package types.attributes

import descriptors.TypeParameterDescriptor
import usage.TypeUsage

class JavaTypeAttributes(
    val howThisTypeIsUsed: TypeUsage,
    val flexibility: Flexibility = Flexibility.INFLEXIBLE,
    val isForAnnotationParameter: Boolean = false,
    val upperBoundOfTypeParameter: TypeParameterDescriptor? = null
) {

    /**
     * Returns a new instance with only the flexibility replaced and leaves this object unchanged.
     */
    fun withFlexibility(flexibility: Flexibility) =
        JavaTypeAttributes(this.howThisTypeIsUsed, flexibility, isForAnnotationParameter, upperBoundOfTypeParameter)

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JavaTypeAttributes) return false

        if (howThisTypeIsUsed != other.howThisTypeIsUsed) return false
        if (flexibility != other.flexibility) return false
        if (isForAnnotationParameter != other.isForAnnotationParameter) return false
        if (upperBoundOfTypeParameter != other.upperBoundOfTypeParameter) return false

        return true
    }

    /**
     * Combines the four fields with multiplier 31, counting the boolean as 1 or 0 and a null bound
     * as 0, so it stays consistent with equals.
     */
    override fun hashCode(): Int {
        var result = howThisTypeIsUsed.hashCode()
        result = 31 * result + flexibility.hashCode()
        result = 31 * result + (if (isForAnnotationParameter) 1 else 0)
        result = 31 * result + (upperBoundOfTypeParameter?.hashCode() ?: 0)
        return result
    }

    /**
     * Prints each field by name in declaration order.
     */
    override fun toString(): String  {
        return "JavaTypeAttributes(" +
                "howThisTypeIsUsed=" + howThisTypeIsUsed +
                ", flexibility=" + flexibility +
                ", isForAnnotationParameter=" + isForAnnotationParameter +
                ", upperBoundOfTypeParameter=" + upperBoundOfTypeParameter +
                ")"
    }


}
