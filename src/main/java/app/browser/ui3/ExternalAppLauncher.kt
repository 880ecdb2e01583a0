/*
 * Handles the two buttons of the dialog that asks to open a link in another app. Confirming builds
 * an ACTION_VIEW intent for the request URL and starts it from the fragment's context. Closing
 * only drops the dialog reference. Both paths set externalAppDialog to null.
 */
package app.browser.ui3

import android.content.Intent
import app.dialog.OpenIeToastDialog
import com.aigestudio.log.Log
import com.valmevik.browser.util.UserUtil
import com.tencent.smtt.export.external.interfaces.WebResourceRequest

/**
 * 用户确认后打开外部应用
 */
class ExternalAppLauncher(
    private val fragment: X5WebViewFragment,
    private val request: WebResourceRequest
) : OpenIeToastDialog.ToastCallback {

    override fun onOpenIe() {
        try {
            fragment.externalAppDialog = null
            val intent = Intent(Intent.ACTION_VIEW, request.url)
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            fragment.context!!.startActivity(intent)
        } catch (e: Exception) {
            // When starting fails, for example because no installed app handles the URL, a toast
            // tells the user and the exception is logged.
            UserUtil().toast(fragment.requireContext(), "本机尚未安装该应用哦~")
            Log.with("urlurlurl=ee$e").e()
        }
    }

    override fun onClose() {
        fragment.externalAppDialog = null
    }
}
