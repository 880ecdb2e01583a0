package jvm.support

import java.util.Arrays

object CollectionArrays {
    @JvmField
    val EMPTY_ARRAY: Array<Any?> = arrayOfNulls<Any>(0)

    /**
     * Copies the elements of [collection] into a new array sized to the number of elements.
     */
    @JvmStatic
    fun toObjectArray(collection: Collection<*>): Array<Any?> {
        val size = collection.size
        // An empty collection returns the shared zero-length array, never a new one.
        if (size == 0) return EMPTY_ARRAY

        val it = collection.iterator()
        // The size is only a hint, so the iterator may yield fewer or more elements.
        if (!it.hasNext()) return EMPTY_ARRAY

        var r = arrayOfNulls<Any>(size)
        var i = 0
        while (true) {
            r[i++] = it.next()
            if (i >= r.size) {
                if (!it.hasNext()) return r
                // The array grows by half when the iterator outlasts it, e.g. i=10 gives (31 ushr
                // 1) = 15. On overflow the size clamps to Int.MAX_VALUE - 2, and at that limit
                // OutOfMemoryError is thrown.
                val cap = (i * 3 + 1) ushr 1
                r = Arrays.copyOf(r, if (cap > i) cap else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
            } else if (!it.hasNext()) {
                // Fewer elements than size were read, so the array is trimmed to the count
                // actually read.
                return Arrays.copyOf(r, i)
            }
        }
    }
        /**
         * Copies the elements of [collection] into [array] when it is large enough, otherwise into a
         * new array of the same component type; a larger [array] gets null after the last element.
         */
        @JvmStatic
        fun toTypedArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
            val size = collection.size
            if (size == 0) {
                if (array.size > 0) { array[0] = null }
                return array
            }
            val it = collection.iterator()
            if (!it.hasNext()) {
                if (array.size > 0) { array[0] = null }
                return array
            }
            // The caller's array is reused only if it holds size elements. Otherwise a new array
            // keeps its component type.
            var r = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size)  as Array<Any?>
            var i = 0
            while (true) {
                r[i++] = it.next()
                if (i >= r.size) {
                    if (!it.hasNext()) {
                        return r
                    }

                    val cap = (i * 3 + 1) ushr 1
                    r = Arrays.copyOf(r, if (cap > i) cap else if (i < Int.MAX_VALUE - 2) Int.MAX_VALUE - 2 else throw OutOfMemoryError())
                } else if (!it.hasNext()) {
                    // The null marker is written only into the caller's array, and a new array is
                    // trimmed instead.
                    if ( r === array ) {
                        array[i] = null
                        return array
                    } else {
                        return Arrays.copyOf(r, i)
                    }
                }

            }

    }
}
