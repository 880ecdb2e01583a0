/*
 * Sends feedback for the active tab and then resets the screen; tab 1 sends the typed text with an
 * empty second argument, any other tab a fixed string with the Base64 drawing from pendingText.
 */
package app.browser.ui2

import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.activity.FeedBackTwoActivity
import com.valmevik.browser.util.ToastUtil
import com.valmevik.lib.MiaLib

internal suspend fun submitFeedback(activity: FeedBackTwoActivity) {
    if (activity.currentTab == 1) {
        val result = MiaLib.http().mia().feedBack(activity.feedEditText?.getText().toString(), "")
        // The response is only logged; the success toast shows whatever it holds.
        Log.with("=Bitmap$result").e()
        ToastUtil().currencyToast(activity.supportFragmentManager, R.string.feed_success)
        // Only the text tab clears its input here.
        activity.feedEditText?.setText("")
        activity.refreshSubmitState()
        // Both branches post a follow-up runnable with argument 1, two seconds after the toast.
        activity.handler.postDelayed(
            CanvasInitRunnable(activity, 1),
            2000L,
        )
    } else {
        val result = MiaLib.http().mia().feedBack("天马行空画", activity.pendingText)
        Log.with("=Bitmap$result").e()
        ToastUtil().currencyToast(activity.supportFragmentManager, R.string.feed_success)
        activity.refreshSubmitState()
        activity.handler.postDelayed(
            FeedbackSubmitRunnable(activity, 1),
            2000L,
        )
    }
}
