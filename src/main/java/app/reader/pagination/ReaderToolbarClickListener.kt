/*
 * Handles toolbar clicks in the reader. The size modes copy the print settings with the new text
 * size and a line space of one third of it, then reload through LoadPageCoroutine in the view
 * model's scope. The encoding mode steps through a two-entry charset list, applies the choice to
 * the shown text and to the stored book, and reloads the page.
 */
package app.reader.pagination

import android.view.View
import androidx.lifecycle.viewModelScope
import app.reader.viewmodel.LoadPageCoroutine
import com.valmevik.browser.reader.reader.ReaderFragment
import kotlinx.coroutines.launch
import kotlin.math.max

/**
 * Mode 0 shrinks the text and mode 2 enlarges it. Any other mode cycles the file encoding.
 */
class ReaderToolbarClickListener(
    private val fragment: ReaderFragment,
    private val mode: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when(mode) {
            0, 2 -> {
                with(fragment) {
                    val readerViewModel = viewModel
                    val context = fragment.requireContext()
                    readerViewModel.printConfig?.apply {
                        val scale = context.resources.displayMetrics.density
                        // Steps text down by 2dp with an 8dp floor, or up by 2dp. At density 3,
                        // 48px becomes 42px, and it never goes below 24px.
                        val size = if (mode == 2) textSize + 2 * scale else max(textSize - (2 * scale), (8 * scale))
                        // Only the copy carries the new size; printConfig is not assigned here.
                        val config = this.copy(
                            textSize = size,
                            textLineSpace = size/3
                        )
                        readerViewModel.viewModelScope.launch {
                            LoadPageCoroutine(context, config)()
                        }
                    }
                }
            }
            else -> {
                with(fragment) {
                    val readerViewModel = viewModel
                    val context = fragment.requireContext()
                    val encodingList = listOf("UTF-8", "GB18030")
                    val currentEncoding = readerViewModel.encoding.value
                    // A null encoding counts as UTF-8; an unlisted one gives -1, so the next pick
                    // is UTF-8.
                    val args = encodingList.indexOf(currentEncoding?:"UTF-8")
                    // Stepping past the end wraps to the first entry: from GB18030, index 2 is out
                    // of range and UTF-8 is picked.
                    val nextEncode = encodingList.getOrElse(args + 1) {
                        encodingList[0]
                    }
                    readerViewModel.encoding.value = nextEncode
                    // decodeText and buildPage read book.encode, so the paginator's book takes the
                    // charset before the reload.
                    readerViewModel.textPaginator.book = readerViewModel.textPaginator.book.copy(encode = nextEncode)
                    readerViewModel.printConfig?.let { pageConfig ->
                        readerViewModel.loadPage(pageConfig, context)
                    }
                    readerViewModel.book = readerViewModel.book.copy(encode = nextEncode)
                    bookViewModel.updateBook(readerViewModel.book)
                }
            }
        }
    }
}
