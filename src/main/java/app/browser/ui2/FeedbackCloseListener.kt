/*
 * Dialog callback for the feedback screen: confirming finishes the activity, while closing the
 * dialog does nothing.
 */
package app.browser.ui2

import app.dialog.OpenIeToastDialog
import com.valmevik.browser.activity.FeedBackTwoActivity

class FeedbackCloseListener(
    private val activity: FeedBackTwoActivity,
) : OpenIeToastDialog.ToastCallback {

    override fun onOpenIe() {
        activity.finish()
    }

    override fun onClose() {}
}
