package app.reader.pagination

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.valmevik.browser.reader.reader.ReaderFragment
import kotlin.jvm.internal.Lambda

class BackPressCallbackLambda(
    private val fragment: ReaderFragment,
) : Lambda<Unit>(1), (OnBackPressedCallback) -> Unit {
    /**
     * A back press first closes an open menu. It leaves the reader only when the menu was already
     * closed.
     */
    override fun invoke(onBackPressCallback: OnBackPressedCallback) {
        val readerViewModel = fragment.viewModel
        val isPopUpMenuVisible = readerViewModel.menuVisible.value == true
        if (isPopUpMenuVisible) readerViewModel.hideMenu()
        with(onBackPressCallback) {
            if (!isPopUpMenuVisible) {
                fragment.findNavController().popBackStack()
            }
        }
    }
}
