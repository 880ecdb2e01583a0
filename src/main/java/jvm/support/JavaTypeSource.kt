/*
 * Declares a type provider that also exposes its reflective Java Type.
 */
package jvm.support

import java.lang.reflect.Type
import reflect.typeutil.TypeProvider

interface JavaTypeSource : TypeProvider {

    val javaType: Type
}
