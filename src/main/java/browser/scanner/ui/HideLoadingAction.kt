/*
 * Zero-argument callback that sets the scanner view model's isLoading flag back to false.
 */
package browser.scanner.ui

import com.valmevik.browser.reader.scan.ScannerFragment

class HideLoadingAction(private val fragment: ScannerFragment) : Function0<Unit> {
    override fun invoke() {
        fragment.viewModel.isLoading.value = false
    }
}
