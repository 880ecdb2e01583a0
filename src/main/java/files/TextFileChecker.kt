/*
 * File helpers for the reader: telling a .txt file, choosing between two encodings for a text
 * file, and writing a bitmap as PNG. Each is a @JvmStatic function on a stateless object, so Java
 * calls it as a static method.
 */
package files

import android.graphics.Bitmap
import java.io.File
import java.nio.ByteBuffer
import java.nio.CharBuffer
import java.nio.charset.CodingErrorAction

object TextFileChecker {
    /**
     * True only for an existing regular file with the extension txt in any case, such as
     * NOTES.TXT. A folder named x.txt gives false.
     */
    @JvmStatic
    fun isTextFile(file: File) = file.isFile && file.extension.equals("txt", ignoreCase = true)

    /**
     * "UTF-8" when the file's first 64 KB decode as UTF-8, else "GB18030", the reader's other
     * encoding.
     */
    @JvmStatic
    fun encodingOf(file: File): String {
        // readNBytes stops at 65536 bytes or at end of file, so a short file gives a shorter
        // array, and an empty one gives UTF-8.
        val bytes = file.inputStream().use { it.readNBytes(65536) }
        val decoder = Charsets.UTF_8.newDecoder().onMalformedInput(CodingErrorAction.REPORT)
        // endOfInput false lets a multi-byte character cut at the 64 KB limit end as underflow
        // rather than as an error. UTF-8 never yields more chars than bytes, so the output buffer
        // cannot overflow.
        val result = decoder.decode(ByteBuffer.wrap(bytes), CharBuffer.allocate(bytes.size), false)
        return if (result.isError) "GB18030" else "UTF-8"
    }

    /**
     * Writes the bitmap as a PNG named name into folder (made if missing) and returns its path.
     */
    @JvmStatic
    fun saveBitmap(folder: File, name: String, bitmap: Bitmap): String {
        // Creates missing parent folders too. An existing folder is left as it is.
        folder.mkdirs()
        val file = File(folder, name)
        // The 100 quality is ignored for PNG, which is lossless.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file.absolutePath
    }
}
