/*
 * Scans a book file for chapter headings and emits them as index events into the collecting flow.
 * The file is memory-mapped and split into lines at newline bytes. Each line is decoded with the
 * book's charset, stripped of CR and LF, and matched against the heading pattern. A heading's
 * Chapter is held back until the next heading or the end of file fixes its character length.
 * Progress events are spaced by bytes read, and Done is emitted last.
 */
package app.listeners

import com.valmevik.browser.reader.data.model.Chapter
import java.io.File
import java.io.FileInputStream
import java.nio.channels.FileChannel
import java.nio.charset.Charset
import java.util.UUID
import kotlinx.coroutines.flow.FlowCollector

suspend fun FlowCollector<ChapterFinder.IndexEvent>.indexing(
    indexer: ChapterFinder,
    chapterWord: String,
) {
    val indexingBook = indexer.book
    val indexingFile = File(indexingBook.path)
    val progressFreq = 10240

    // chapterWord goes into the pattern unescaped, so any regex characters in it act as pattern
    // syntax.
    val chapterMatcher = Regex("第*[(0-9)零一二三四五六七八九十百千万]+$chapterWord.*")

    var preChapter: Chapter? = null
    // characters read since the previous chapter heading
    var chapterLength = 0
    // bytes read since the last progress event
    var linePos = 0
    var chapterCount = 0
    var startPos = 0

    // A missing path or a directory ends the flow with no events at all, not even Done.
    if (!indexingFile.isFile) {
        return
    }

    val inputStream = FileInputStream(indexingFile)
    val channel = inputStream.channel
    val buffer = channel.map(FileChannel.MapMode.READ_ONLY, 0, indexingFile.length())
    var startIndex: Int


    while (startPos < indexingFile.length()) {

        // find the start of the next line (just past '\n', or the end of the buffer)
        val limit = buffer.limit()
        if (startPos < limit) {
            startIndex = startPos
            do {
                if (buffer.get(startIndex++) == '\n'.code.toByte()) {
                    break
                }
            } while (startIndex < limit)
        } else {
            startIndex = 0
        }
        val size = startIndex - startPos

        val line = ByteArray(size)
        for (i in 0..<size) {
            line[i] = buffer.get(startPos + i)
        }

        val charset = Charset.forName(indexingBook.encode)
        var lineStr = String(line, charset)
        lineStr = lineStr.replace("\r", "")
        lineStr = lineStr.replace("\n", "")

        val (text, nextLineStart) = ChapterFinder.Line(lineStr, startIndex)
        // The heading line itself counts toward its chapter's length. Lines before the first
        // heading count toward the first chapter, because the counter is only reset after an emit.
        chapterLength += text.length

        if (chapterMatcher.matches(text)) {

            // The id is the high 64 bits of a random UUID with the sign bit cleared, so it is
            // never negative. The length starts at 0 and is set on emit.
            Chapter(
                UUID.randomUUID().mostSignificantBits and Long.MAX_VALUE,
                indexingBook.id,
                text,
                chapterCount,
                startPos,
                0
            ).also {

                // the previous chapter is complete once the next heading is found
                preChapter?.also { pre ->
                    emit(ChapterFinder.IndexEvent.Find(pre.copy(length = chapterLength)))
                    chapterLength = 0
                }

                preChapter = it
            }

            chapterCount++
        }

        linePos += nextLineStart - startPos
        if (linePos > progressFreq) {
            linePos = 0
            // The percent comes from the current line's start offset and is computed in Long to
            // avoid Int overflow; startPos 51200 in a 102400-byte file gives 50.
            emit(ChapterFinder.IndexEvent.Progress((startPos * 100L / indexingFile.length()).toInt()))
        }

        startPos = nextLineStart
    }

    // The last heading has no successor, so it is emitted here with the characters counted up to
    // end of file.
    preChapter?.also {
        emit(
            ChapterFinder.IndexEvent.Find(
                it.copy(
                    length = chapterLength
                )
            )
        )
    }

    emit(ChapterFinder.IndexEvent.Done)
    channel.close()
    inputStream.close()
}
