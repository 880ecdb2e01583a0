/*
 * Serves two roles for the X5 web page: a pull-to-refresh handler and a download listener. A
 * refresh scrolls both the web view and the refresh layout to the top, clears the cache, reloads
 * and finishes the refresh animation. A download start builds a short display name into
 * fragment.downloadTitle, then asks the user through a confirmation dialog whose
 * DownloadConfirmCallback gets the URL, content disposition and MIME type. Any exception while
 * preparing the dialog is printed and no dialog appears.
 */
package app.browser.ui3

import android.text.TextUtils
import android.webkit.URLUtil
import app.dialog.OpenIeToastDialog
import com.aigestudio.log.Log
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.tencent.smtt.sdk.DownloadListener
import com.tencent.smtt.sdk.MimeTypeMap
import com.umeng.analytics.MobclickAgent
import kotlin.math.max
import kotlin.math.min

internal class WebDownloadListener(
    private val fragment: X5WebViewFragment
) : OnRefreshListener, DownloadListener {

    override fun onRefresh(event: RefreshLayout) {
        fragment.mWebView.scrollTo(0, 0)
        fragment.refreshLay.scrollTo(0, 0)
        // Passing true also clears disk files, so the reload fetches the page again rather than
        // from cache.
        fragment.mWebView.clearCache(true)
        fragment.mWebView.reload()
        // Finish the refresh no later than 300 ms after it was opened
        fragment.refreshLay.finishRefresh()
    }

    override fun onDownloadStart(
        url: String?,
        userAgent: String?,
        contentDisposition: String?,
        mimetype: String?,
        contentLength: Long
    ) {
        try {
            val downName =  URLUtil.guessFileName(
                url, contentDisposition, MimeTypeMap.getFileExtensionFromUrl(
                    url
                )
            )
            // Set first so names without a dot, or already short, are shown unchanged.
            fragment.downloadTitle = downName
            // Shorten the base name to 10 characters and the whole title to 15
            if (downName.contains(".")) {
                // Only the text before the first dot counts as the base; "verylongfilename.apk"
                // has a 16-character base, cut to "verylongfi", giving "verylongfi.apk".
                if (downName.substring(0, downName.indexOf("."))
                        .length > 10
                ) {
                    fragment.downloadTitle = downName.substring(
                        0,
                        downName.indexOf(".")
                    ).substring(0, 10)
                    fragment.downloadTitle =
                        fragment.downloadTitle + downName.substring(
                            downName.indexOf(".")
                        )
                }
                // Names with a long extension are cut after shortening; "abcdefghij.backup" (17
                // characters) becomes "abcdefghij.back".
                if (fragment.downloadTitle.length > 15) {
                    fragment.downloadTitle = fragment.downloadTitle.substring(0, 15)
                }
            }
            val dialog = OpenIeToastDialog(
                DownloadConfirmCallback(fragment, url ?: "", contentDisposition ?: "", mimetype ?: ""),
                "当前网页即将下载" + fragment.downloadTitle + "，是否继续下载(?´・ω・｀)",
                "取消",
                "下载"
            )
            dialog.show(fragment.requireActivity().supportFragmentManager, null)

            // Logs the time the download was offered, at error level.
            Log.with("setDownloadListener=" + System.currentTimeMillis()).e()
            val context = fragment.requireContext()
            val title = ""
            if (TextUtils.isEmpty(title)) {
                MobclickAgent.onEvent(context, "webdownload_button_click")
            } else {
                MobclickAgent.onEvent(context, "webdownload_button_click", title)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
