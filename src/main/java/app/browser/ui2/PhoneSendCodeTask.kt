/*
 * Builds the suspend block a coroutine runs for the send-code button. The completion argument is
 * not used, and success is judged only by sendSms returning non-null.
 */
package app.browser.ui2

import app.dialog.ToastDialog
import com.valmevik.browser.R
import com.valmevik.browser.activity.PhoneLoginActivity
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.Continuation

/**
 * The "send code" job of the phone login: asks the Mia server to text a code to the typed number,
 * says so, and starts the countdown before another code can be asked for. A refusal is toasted by
 * the HTTP layer and starts nothing.
 */
@Suppress("FunctionName", "UNUSED_PARAMETER")
fun PhoneSendCodeTask(activity: PhoneLoginActivity, completion: Continuation<*>?): suspend CoroutineScope.() -> Unit = {
    if (MiaLib.http().mia().sendSms(activity.phoneLoginEt.nonSeparatorText) != null) {
        ToastDialog(R.drawable.edit_name_succeed, R.string.toast_code_sent).show(activity.supportFragmentManager, null)
        // The started timer is stored on the activity, so the activity keeps hold of the running
        // countdown.
        activity.countDownTimer = PhoneCodeTimer(activity).start()
    }
}
