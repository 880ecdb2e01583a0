/*
 * Back callback that stays enabled only while the fragment's interceptBackPress returns true.
 */
package app.browser.ui3

import androidx.activity.OnBackPressedCallback

class BackPressCallback(val fragment: PermissionFragment) : OnBackPressedCallback(true) {

    override fun handleOnBackPressed() {
        this.isEnabled = fragment.interceptBackPress()
    }
}
