/*
 * Handles the confirm button of the video download dialog. It asks for the storage permissions and
 * parks the URL and content disposition on the fragment.
 */
package app.browser.ui3

import android.Manifest
import app.dialog.OpenIeToastDialog

/**
 * 视频下载确认：用户点击后申请存储权限并记录待执行的下载
 */
class DownloadConfirmCallback(
    private val fragment: X5WebViewFragment,
    private val url: String,
    private val contentDisposition: String,
    private val mimetype: String
) : OpenIeToastDialog.ToastCallback {

    override fun onOpenIe() {
        fragment.requestPermissions(
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        fragment.downloadUrl = url
        fragment.downloadContentDisposition = contentDisposition
        // pendingAction is set to downloadVideoKey next to the stored fields. onClose changes none
        // of them.
        fragment.pendingAction = fragment.downloadVideoKey
    }

    override fun onClose() {}
}
