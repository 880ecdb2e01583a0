/*
 * Handles a back press in the reader: when the pop-up menu is showing, the press only hides it,
 * and otherwise it pops the navigation back stack.
 */
package app.reader.pagination

import androidx.activity.OnBackPressedCallback
import androidx.navigation.fragment.findNavController
import com.valmevik.browser.reader.reader.ReaderFragment

class BackPressCallbackLambda(
    private val fragment: ReaderFragment,
) : (OnBackPressedCallback) -> Unit {
    override fun invoke(onBackPressCallback: OnBackPressedCallback) {
        val readerViewModel = fragment.viewModel
        // A null menu state counts as hidden.
        val isPopUpMenuVisible = readerViewModel.menuVisible.value == true
        if (isPopUpMenuVisible) readerViewModel.hideMenu()
        with(onBackPressCallback) {
            if (!isPopUpMenuVisible) {
                fragment.findNavController().popBackStack()
            }
        }
    }
}
