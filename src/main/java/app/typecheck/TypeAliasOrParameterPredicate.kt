/*
 * Predicate true when the descriptor from type.M0().b() is non-null and is an o0_2 or a p0_2.
 */
package app.typecheck

import j8.o0_2
import j8.p0_2
import y9.l1_2

object TypeAliasOrParameterPredicate : (l1_2) -> Boolean {
    override fun invoke(type: l1_2): Boolean {
        val declarationDescriptor = type.M0().b()
        return declarationDescriptor != null && (declarationDescriptor is o0_2 || declarationDescriptor is p0_2)
    }
}
