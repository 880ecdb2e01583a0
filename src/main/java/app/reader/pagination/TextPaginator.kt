package app.reader.pagination

import android.graphics.Paint
import com.valmevik.browser.reader.data.model.Book
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.FileChannel
import java.nio.charset.Charset

/**
 * Pages a text file by byte offsets into a read-only memory map of the whole file. progressOffset,
 * nextOffset and Page.position are byte positions, not character indexes.
 */
class TextPaginator(var book: Book) {
    val file = File(book.path)

    var progressOffset = book.readProgressInByte

    var currentPage = Page(emptyList(), 0)
    var paint = Paint(Paint.ANTI_ALIAS_FLAG)

    // Map the file into memory
    val randomAccessFile = RandomAccessFile(file, "r")
    val fileChannel = randomAccessFile.channel
    /**
     * The file is mapped once, at construction. Every offset below indexes this buffer.
     */
    val mappedBuffer = fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, file.length())
    /**
     * Byte offset where the page after currentPage starts. Next-page navigation reads it.
     */
    var nextOffset = 0

    data class Page(val lines:List<String>, val position: Int)
    data class Config(val bottomBarHeight:Float, val marginTop:Float, val marginBottom:Float, val marginStart:Float, val marginEnd:Float, val lineSpace:Float, val textSize:Float, val height:Float, val width:Float)

    // Utility function to find the next line break in the mapped buffer
    private fun findNextLineBreak(start: Int): Int {
        /**
         * -1 means no text is left. This differs from returning limit, which marks a last line
         * with no trailing newline.
         */
        if (start >= mappedBuffer.limit()) return -1

        val limit = mappedBuffer.limit()
        var i = start

        while (i < limit) {
            if (mappedBuffer.get(i) == '\n'.code.toByte()) {
                return (i + 1) // Include newline in the line
            }
            i++
        }
        return limit // Return end of buffer if no line break found
    }

    // Function to find the start of the previous line
    fun findLineStart(offset: Int): Int {
        if (offset == 0) {
            // If at the beginning of the file, return 0
            return 0
        }

        var i = offset - 1

        // Move backward until we find a newline character or the beginning of the file,
        // ignoring the byte right before the offset
        while (i >= 0) {
            // The byte just before offset is skipped, so the newline that ends the previous line
            // is not taken as the boundary. For "ab\ncd\n" with offset 6, byte 5 is skipped, the
            // newline at 2 is found, and the result is 3.
            if (i != offset - 1 && mappedBuffer.get(i) == '\n'.code.toByte()) {
                // Return the position right after the newline as the start of the current line
                return i + 1
            }
            i--
        }

        // If no newline is found, start of the buffer is the start of the line
        return 0
    }

    /**
     * Fills up to linesPerPage wrapped rows from offset. The returned position is the byte offset
     * where the following page starts.
     */
    fun buildPage(offset: Int, pageConfig: Config): Page {
        var i = 0
        var breakIndex = offset
        var line = ""
        val lines = mutableListOf<String>()
        val linesInThePage = linesPerPage(pageConfig)

        while (i < linesInThePage) {
            if (line.isEmpty()) {
                val lineEnd = findNextLineBreak(breakIndex)
                if (lineEnd == -1) {
                    // Reached the end of the buffer
                    return Page(lines, breakIndex)
                }

                line = decodeText(breakIndex, lineEnd)
                breakIndex = lineEnd
            }

            val printableWidth = pageConfig.width - pageConfig.marginStart - pageConfig.marginEnd
            paint.textSize = pageConfig.textSize
            var printIndex = line.length
            var index = 1
            while (index < line.length) {
                // A prefix ending in '\r' or '\n' never forces a wrap, so a line terminator stays
                // on the row it ends.
                if (line[index - 1] != '\r' && line[index - 1] != '\n' &&
                    paint.measureText(line.substring(0, index)) > printableWidth) {
                    // The row keeps the longest prefix that still fits the printable width.
                    printIndex = index - 1
                    break
                }
                index += 1
            }
            val printLine = line.substring(0, printIndex)
            lines.add(
                printLine
            )
            line = line.substring(printIndex, line.length)
            i++
        }

        // Step back over the rest of the line that did not fit on the page
        if (line.isNotEmpty()) {
            // The unprinted rest is re-encoded to count its bytes, so the next page restarts
            // exactly there.
            breakIndex -= line.toByteArray(Charset.forName(book.encode)).size
        }
        return Page(lines, breakIndex)
    }

    fun linesPerPage(pageConfig: Config): Int {
        // Rows are truncated to whole lines. Height 1000, margins 40 and 40, bar 120, text 30 and
        // spacing 10 give 800 / 40 = 20 rows.
        return ((pageConfig.height - pageConfig.marginTop - pageConfig.marginBottom - pageConfig.bottomBarHeight) / (pageConfig.textSize + pageConfig.lineSpace)).toInt()
    }

    /**
     * Decodes bytes [start, end) with the book's charset. An empty or reversed range gives "".
     */
    fun decodeText(start: Int, end: Int): String {
        val length = end - start
        if (length <= 0) return ""

        val byteArray = ByteArray(length)
        var i = 0
        while (i < length) {
            byteArray[i] = mappedBuffer.get(start + i)
            i++
        }
        return String(byteArray, Charset.forName(book.encode))
    }
}
