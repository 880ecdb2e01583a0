/*
 * Turns a reader tap action into a page move: 0 goes back a page, 1 toggles the pop-up menu and 2
 * goes forward, but with the menu open, 0 and 2 only hide it. Both page moves read and update the
 * shared TextPaginator state, where progressOffset is the byte offset of the shown page,
 * nextOffset the byte offset just past it and currentPage its lines. After a move the page start
 * is saved as progress and the built content is posted to pageContent. Without print settings, no
 * page move happens.
 */
package app.reader.pagination

import com.valmevik.browser.reader.reader.ReaderFragment
import java.nio.charset.Charset

class ReaderActionLambda(
    private val fragment: ReaderFragment,
) : (Int) -> Unit {
    override fun invoke(action: Int) {
        when (action) {
            0 -> {
                with(fragment) {
                    val readerViewModel = viewModel
                    val context = fragment.requireContext()
                    if (readerViewModel.menuVisible.value == true) {
                        readerViewModel.hideMenu()
                    } else {
                        // Previous page
                        readerViewModel.printConfig?.let { printConfig ->
                            val textPaginator = readerViewModel.textPaginator
                            // Arguments are positional and follow Config's field order: margins
                            // and spacing from the print settings, then the page size from the
                            // view model.
                            val pageConfig =TextPaginator.Config(
                                printConfig.bottomBarHeight,
                                printConfig.textMarginTop,
                                printConfig.textMarginBottom,
                                printConfig.textMarginStart,
                                printConfig.textMarginEnd,
                                printConfig.textLineSpace,
                                printConfig.textSize,
                                readerViewModel.pageHeight,
                                readerViewModel.pageWidth
                            )
                            // Already at the file start, the current page is shown again with
                            // start 0 and the paginator is left as it is.
                            val pageState = if (textPaginator.progressOffset == 0) {
                                textPaginator.currentPage.copy(position = 0)
                            } else {
                                val linesPerPage = textPaginator.linesPerPage(pageConfig)
                                var startIndex = textPaginator.progressOffset
                                var position = startIndex

                                // linesAdd counts rows taken backwards, line holds the not yet
                                // consumed head of the line being walked, and position is that
                                // line's byte start.
                                var linesAdd = 0
                                var line = ""
                                // Walk back row by row to find where the previous page starts
                                while (true) {
                                    linesAdd += 1
                                    if (linesAdd > linesPerPage) {
                                        break
                                    }
                                    if (line.isEmpty()) {
                                        // Reaching a line that begins at byte 0 ends the walk
                                        // there, so the page starts at the file start even when
                                        // fewer rows were taken.
                                        startIndex = textPaginator.findLineStart(position)
                                        if (startIndex == 0) {
                                            position = 0
                                            break
                                        }
                                        // Decodes the whole preceding line, its trailing newline
                                        // included, since findLineStart skips the byte just before
                                        // position.
                                        line = textPaginator.decodeText(startIndex, position)
                                        position = startIndex
                                    }
                                    // Start of the last wrapped row of the line
                                    var rowStart = 0
                                    if (line.isNotEmpty()) {
                                        val printableWidth = pageConfig.width - pageConfig.marginStart - pageConfig.marginEnd
                                        textPaginator.paint.textSize = pageConfig.textSize

                                        var index = 1
                                        while (index <= line.length) {
                                            if (line[index - 1] != '\r' && line[index - 1] != '\n' &&
                                                textPaginator.paint.measureText(line.substring(rowStart, index)) > printableWidth) {
                                                // The new row starts at the character that pushed it
                                                // past the width, so after the scan rowStart is
                                                // where the last wrapped row begins; line-break
                                                // characters never force a wrap.
                                                rowStart = index - 1
                                            }
                                            index += 1
                                        }
                                    }
                                    // Drops the last row, so one row is taken; a line that fits in
                                    // one row empties, and the next pass fetches the line before
                                    // it.
                                    line = line.substring(0, rowStart)
                                }

                                // The leftover head is re-encoded to count its bytes, moving
                                // position from the line start to the first row taken. With 3 rows
                                // per page and a 5-row line before the page, rows 5, 4 and 3 are
                                // dropped, the fourth pass breaks, and position lands after rows 1
                                // and 2.
                                if (line.isNotEmpty()) {
                                    val length = line.toByteArray(Charset.forName(textPaginator.book.encode)).size
                                    position += length
                                }

                                // buildPage returns the offset after the page, so that becomes
                                // nextOffset while position becomes the new page start.
                                val page = textPaginator.buildPage(position, pageConfig)
                                textPaginator.currentPage = page
                                textPaginator.progressOffset = position
                                textPaginator.nextOffset = page.position
                                page.copy(position = position)
                            }
                            readerViewModel.saveProgress(pageState.position)
                            readerViewModel.pageContent.value = readerViewModel.buildPageContent(pageState, context)
                        } ?: Unit
                    }
                }
            }
            1 -> {
                with(fragment) {
                    val readerViewModel = viewModel
                    // Flips the menu; a null state counts as hidden, so the first tap shows it.
                    readerViewModel.menuVisible.value = readerViewModel.menuVisible.value != true
                }
            }
            2 -> {
                with(fragment) {
                    val readerViewModel = viewModel
                    val context = fragment.requireContext()
                    if (readerViewModel.menuVisible.value == true) {
                        readerViewModel.hideMenu()
                    } else {
                        // Next page
                        readerViewModel.printConfig?.let { printConfig ->
                            val textPaginator = readerViewModel.textPaginator
                            val pageConfig =TextPaginator.Config(
                                printConfig.bottomBarHeight,
                                printConfig.textMarginTop,
                                printConfig.textMarginBottom,
                                printConfig.textMarginStart,
                                printConfig.textMarginEnd,
                                printConfig.textLineSpace,
                                printConfig.textSize,
                                readerViewModel.pageHeight,
                                readerViewModel.pageWidth
                            )
                            // Past the end of the file, the current page stays, and so does its start.
                            val pageState = if (textPaginator.nextOffset < textPaginator.mappedBuffer.limit()) {
                                val page = textPaginator.buildPage(textPaginator.nextOffset, pageConfig)
                                textPaginator.currentPage = page
                                // progressOffset must take nextOffset before nextOffset is
                                // replaced by the new page end.
                                textPaginator.progressOffset = textPaginator.nextOffset
                                textPaginator.nextOffset = page.position
                                // Swaps the page's end offset for its start, the value saved as
                                // progress.
                                page.copy(position = textPaginator.progressOffset)
                            } else {
                                textPaginator.currentPage.copy(position = textPaginator.progressOffset)
                            }
                            val pageContent = readerViewModel.buildPageContent(pageState, context)
                            readerViewModel.saveProgress(pageState.position)
                            readerViewModel.pageContent.value = pageContent
                        } ?: Unit
                    }
                }
            }
        }
    }
}
