/*
 * Concatenates files byte for byte: each path is read in turn through one 10240-byte buffer, and
 * every chunk is appended to the output, so anything already in the output stays in front.
 */
package com.aigestudio.tools.file

import androidx.annotation.Keep

import java.io.File
import java.io.FileOutputStream
import java.io.IOException

@Keep
object FileEditUtil {
    /**
     * Appends the contents of the files at [paths], in order, to [output].
     */
    @JvmStatic @Keep @Throws(IOException::class)
    fun joint(output: File, vararg paths: String) {
        val buffer = ByteArray(10240)
        paths.map { File(it) }.forEach {
            it.inputStream().buffered().use { input ->
                while (true) {
                    val len = input.read(buffer)
                    if (len <= 0) break
                    // The output is reopened in append mode for every chunk, so each chunk lands
                    // after all earlier ones.
                    FileOutputStream(output, true).use { o ->
                        o.write(buffer.copyOfRange(0, len))
                    }
                }
            }
        }
    }
}
