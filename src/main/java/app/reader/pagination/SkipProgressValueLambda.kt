/*
 * Jumps to a chosen percentage of the file: the value becomes a byte offset, is moved back to a
 * line start, and the page is reloaded.
 */
package app.reader.pagination

import android.os.Bundle
import com.valmevik.browser.reader.reader.ReaderFragment

class SkipProgressValueLambda(
    private val fragment: ReaderFragment,
) : (String, Bundle) -> Unit {
    override fun invoke(requestKey: String, bundle: Bundle) {
        bundle.getFloat(SkipProgressDialogFragment.SKIP_VALUE_KEY).let { value ->
            with(fragment) {
                val readerViewModel = viewModel
                val context = fragment.requireContext()
                if (value >= 0f) {
                    val textPaginator = readerViewModel.textPaginator
                    // Clamped to 0–100 and scaled to file bytes, so 25 in a 4000-byte file gives
                    // offset 1000.
                    val percent = value.coerceAtLeast(0f).coerceAtMost(100f) / 100f
                    val position = (percent * textPaginator.file.length()).toInt()
                    textPaginator.progressOffset = textPaginator.findLineStart(position)
                    readerViewModel.printConfig?.let { printConfig ->
                        readerViewModel.loadPage(printConfig, context)
                    }
                }
            }
        }
        // Runs even for a negative value, so the menu closes in every case.
        fragment.viewModel.hideMenu()
    }
}
