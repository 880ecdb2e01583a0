/*
 * Supplies, when invoked, an error type whose message names the unresolved Java class by its
 * qualified name.
 */
package types.attributes

import structure.JavaClass
import types.ErrorTypes
import types.SimpleType

class UnresolvedJavaClass(val javaClass: JavaClass) : ()->  SimpleType {
    override fun invoke(): SimpleType {
        return ErrorTypes.createErrorType(
               "Unresolved java class ${javaClass.qualifiedName()}" );
    }
}
