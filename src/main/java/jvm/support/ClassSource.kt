package jvm.support

import reflect.typeutil.TypeSource

/**
 * Exposes the backing Java class, which implementations may leave null.
 */
interface ClassSource: TypeSource {
    /** The [Class] instance this container is backed by. */
    val jClass: Class<*>?
}
