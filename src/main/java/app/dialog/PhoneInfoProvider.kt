/*
 * Only logs the pre-fetch's result code and text at info level; nothing is stored or passed on.
 */
package app.dialog

import com.aigestudio.log.Log
import listener.PhoneInfoListener

/**
 * Hears the one-key login's phone number pre-fetch, which the login sheet starts when it opens, so
 * that the number is ready when the phone login is tapped.
 */
object PhoneInfoProvider : PhoneInfoListener {
    override fun onResult(code: Int, result: String?) {
        Log.with("预取号 code=$code $result").i()
    }
}
