/*
 * Stores a page icon for the fragment's window. The bitmap is written as favicon.png in mFolder,
 * the value returned becomes window.icon, and the window is then saved to the database.
 */
package app.browser.ui3

import android.graphics.Bitmap
import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import files.TextFileChecker

/**
 * 窗口图标更新：保存网站图标并写库
 */
class FaviconUpdateAction(private val fragment: X5WebViewFragment, private val bitmap: Bitmap) {

    fun run() {
        try {
            fragment.window?.let {
                it.icon = TextFileChecker.saveBitmap(fragment.mFolder, "favicon.png", bitmap)
            }
            MiaLib.db().mia().window().setWindow(fragment.window!!)
            Log.with("${fragment.window?.id} 更新图标为 $bitmap").i()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
