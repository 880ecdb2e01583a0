/*
 * Dialog callback that opens the user info screen with TYPE_HEAD when confirmed and does nothing
 * on close.
 */
package app.browser.ui2

import app.dialog.OpenIeToastDialog
import com.valmevik.browser.activity.InfoUserActivity
import android.app.Activity

class WindowLoginPromptListener(
    private val activity: Activity,
) : OpenIeToastDialog.ToastCallback {

    override fun onOpenIe() {
        InfoUserActivity.start(activity, InfoUserActivity.TYPE_HEAD)
    }

    override fun onClose() {}
}
