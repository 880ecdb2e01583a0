/*
 * Predicate true only when type.M0().b() yields a p0_2 whose c() is an o0_2.
 */
package app.typecheck

import j8.o0_2
import j8.p0_2
import y9.l1_2

object TypeAliasParameterPredicate : (l1_2) -> Boolean {
    override fun invoke(type: l1_2): Boolean {
        val declarationDescriptor = type.M0().b()
        var result = false
        // result starts false, so the || reduces to the p0_2 check alone; a null descriptor keeps
        // false.
        if (declarationDescriptor != null) result =
            result || declarationDescriptor is p0_2 && declarationDescriptor.c() is o0_2
        return result
    }
}
