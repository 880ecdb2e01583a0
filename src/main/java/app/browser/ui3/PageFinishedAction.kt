/*
 * Runs the database work after a page loads, in a fixed order. It first screenshots the WebView
 * into cover.png as the window cover and saves the window. It may then add a history entry, and
 * next deletes any history entry queued on the fragment. Last, it clears backNavigated.
 */
package app.browser.ui3

import android.text.TextUtils
import androidx.core.view.drawToBitmap
import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.tencent.smtt.sdk.WebView
import files.TextFileChecker

/**
 * 封面截图 + 窗口保存 + 浏览记录保存（+删除待删的浏览记录）等写库操作
 */
class PageFinishedAction(private val fragment: X5WebViewFragment, private val view: WebView, private val url: String) {

    fun run() {
        try {
            fragment.window?.cover = TextFileChecker.saveBitmap(fragment.mFolder, "cover.png", view.drawToBitmap())
            MiaLib.db().mia().window().setWindow(fragment.window!!)

            // A history row is added only when isIEInvisible is false, the window title is
            // non-empty and backNavigated is false.
            if (!MiaLib.preference().user().isIEInvisible() && !TextUtils.isEmpty(fragment.window?.title) && !fragment.backNavigated) {
                MiaLib.db().mia().webHistory().addHistory(WebHistory(fragment.window?.title!!, url))
            }
            Log.with("progress===is=" + fragment.backNavigated).i()

            // webHistory is nulled after its delete, so the same entry is not deleted again when
            // the next page finishes.
            fragment.webHistory?.let {
                MiaLib.db().mia().webHistory().delHistory(it)
                fragment.webHistory = null
            }
            // backNavigated is reset only after the history check has read it. A throw at any
            // earlier step skips this reset and the queued delete too.
            fragment.backNavigated = false
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }
}
