/*
 * Serves isEmpty and iterator from one list held through the delegate that storageManager.a builds
 * from compute, while a and f keep h_2's defaults.
 */
package app.descriptors

import g9.b_2
import k8.c_2
import k8.h_2
import x9.l_2

class LazyAnnotations(
    storageManager: l_2,
    compute: () -> List<c_2>
) : h_2 {
    private val annotations by storageManager.a(compute)

    override fun isEmpty(): Boolean = annotations.isEmpty()

    override fun a(fqName: b_2) = super.a(fqName)

    override fun iterator(): Iterator<c_2> = annotations.iterator()

    override fun f(fqName: b_2): Boolean = super.f(fqName)
}
