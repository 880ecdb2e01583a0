/*
 * Wraps a class descriptor as a TypeRef, and both defaultType and toString come from the
 * descriptor's t(). Equality needs another ClassTypeRef with an equal descriptor, and hashCode
 * uses that same descriptor so the two stay consistent.
 */
package types.classref

import j8.e_2
import y9.h0_2

/**
 * 以类描述符表示的 [TypeRef]
 *
 */
open class ClassTypeRef(
    final override val classDescriptor: e_2,
    original: ClassTypeRef?
) : TypeRef, ClassDescriptorProvider {

    val descriptor: e_2 = classDescriptor
    
    override val defaultType: h0_2
        get() {
            return classDescriptor.t()
        }

    override fun equals(other: Any?): Boolean {
        return classDescriptor == (other as? ClassTypeRef)?.classDescriptor
    }

    override fun hashCode(): Int {
        return classDescriptor.hashCode()
    }

    override fun toString(): String {
        return "Class{${classDescriptor.t()}}"
    }
}
