/*
 * Counts down sixty seconds in one-second ticks for the send-code button, showing the seconds left
 * with the off background and no click handler, then restoring the label, on background and the
 * activity as click handler.
 */
package app.browser.ui2

import android.os.CountDownTimer
import com.valmevik.browser.R
import com.valmevik.browser.activity.PhoneLoginActivity

class PhoneCodeTimer(
    private val activity: PhoneLoginActivity,
) : CountDownTimer(60000, 1000) {

    override fun onTick(millisUntilFinished: Long) {
        activity.send_code_tv.text = buildString {
            // Integer division floors, so 59,400 ms left shows as "59s".
            append(millisUntilFinished / 1000)
            append("s")
        }
        activity.send_code_tv.setBackgroundResource(R.drawable.phone_send_off)
        activity.send_code_tv.setOnClickListener(null)
    }

    override fun onFinish() {
        activity.send_code_tv.text = "获取验证码"
        activity.send_code_tv.setBackgroundResource(R.drawable.phone_send_on)
        activity.send_code_tv.setOnClickListener(activity)
        cancel()
    }
}
