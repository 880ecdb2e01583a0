/*
 * Applies a chapter picked in another fragment: a non-negative received value becomes the
 * paginator's progressOffset, and the page is reloaded with the current print settings.
 */
package app.reader.pagination

import android.os.Bundle
import com.valmevik.browser.reader.reader.ReaderFragment

class ChapterSelectLambda(
    private val fragment: ReaderFragment,
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, bundle: Bundle) {
        bundle.getInt("chapter_list_fragment_value_key").let { value ->
            with(fragment) {
                val readerViewModel = viewModel
                val context = fragment.requireContext()
                // A missing key reads as 0, the file start; negative values change nothing.
                if (value >= 0) {
                    readerViewModel.textPaginator.progressOffset = value
                    readerViewModel.printConfig?.let { printConfig ->
                        readerViewModel.loadPage(printConfig, context)
                    }
                }
            }
        }
    }
}
