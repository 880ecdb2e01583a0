/*
 * Integer-component version type passed to a_2, with an empty UNKNOWN and CURRENT 1.0.7.
 */
package app.version

import d9.a_2
import java.io.DataInputStream
import java.io.InputStream

class BinaryVersion(vararg numbers: Int) : a_2(*numbers) {
    companion object {
        @JvmField
        val UNKNOWN = BinaryVersion()
        @JvmField
        val CURRENT = BinaryVersion(1, 0, 7)

        // Reads a count followed by that many version components
        @JvmStatic
        fun readVersion(stream: InputStream): BinaryVersion {
            val dataInputStream = DataInputStream(stream)
            // A count of 0 or less gives an empty range and so an empty version; truncated input
            // throws EOFException.
            val array = (1..dataInputStream.readInt()).map { dataInputStream.readInt() }.toIntArray()
            return BinaryVersion(*array)
        }
    }
}
