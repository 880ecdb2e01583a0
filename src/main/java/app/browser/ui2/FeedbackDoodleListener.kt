/*
 * Takes the doodle canvas's saved bitmap on the feedback screen, stores it Base64-encoded as the
 * pending text, plays the submit effect and ends the canvas's save.
 */
package app.browser.ui2

import android.graphics.Bitmap
import com.aigestudio.log.Log
import com.valmevik.browser.activity.FeedBackTwoActivity
import com.valmevik.browser.util.UserUtil
import r4.IDoodleListener
import app.reader.view.IDoodle

class FeedbackDoodleListener(
    private val activity: FeedBackTwoActivity,
) : IDoodleListener {

    override fun onSaved(doodle: IDoodle, bitmap: Bitmap, callback: Runnable?) {
        // submitFeedback sends this pendingText whenever the drawing tab, not tab 1, is active.
        activity.pendingText = UserUtil().bitmapToBase64(bitmap)
        Log.with("==========================Bitmap=" + UserUtil().bitmapToBase64(bitmap)).e()
        activity.playSubmitEffect()
        Log.with("==========feed_commit").e()
        // If canvasView is null, ending the save is skipped.
        activity.canvasView?.endSaving()
    }

    override fun onReady(doodle: IDoodle?) {}
}
