/*
 * Wraps a Java class as a ClassSource whose equality and hash code depend only on that class.
 */
package jvm.support

class ReflectionClassReference(
    override val jClass: Class<*>,
    moduleName: String
    ) : ClassSource {

    override fun equals(other:Any?) = other is ReflectionClassReference &&
        jClass == other.jClass

    override fun hashCode() = jClass.hashCode()

    override fun toString() = "$jClass (Kotlin reflection is not available)"
}
