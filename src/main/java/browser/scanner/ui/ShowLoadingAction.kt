/*
 * Sets the scanner view model to loading, then starts ScanLoadCoroutine in viewModelScope, so the
 * load is cancelled when the view model is cleared.
 */
package browser.scanner.ui

import androidx.lifecycle.viewModelScope
import com.valmevik.browser.reader.scan.ScannerFragment
import g5.ScanLoadCoroutine
import kotlinx.coroutines.launch

class ShowLoadingAction(private val fragment: ScannerFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.isLoading.value = true
        val viewModel = fragment.viewModel
        viewModel.viewModelScope.launch(block = ScanLoadCoroutine(viewModel))
    }
}
