/*
 * Holds the book to index and the events an indexing run emits (a found chapter, percent progress,
 * completion), plus Line, one line's text with the next line's byte offset.
 */
package app.listeners

import com.valmevik.browser.reader.data.model.Book
import com.valmevik.browser.reader.data.model.Chapter
import java.util.regex.Pattern

class ChapterFinder(val book: Book) {

    private val chapterMatcher: Pattern =
        Pattern.compile("第*[(0-9)零一二三四五六七八九十百千万]+章.*")

    sealed class IndexEvent {
        data class Find(val chapter: Chapter) : IndexEvent()
        data class Progress(val progress: Int) : IndexEvent()
        object Done : IndexEvent()
    }

    data class Line(val text: String, val nextLineStart: Int)
}
