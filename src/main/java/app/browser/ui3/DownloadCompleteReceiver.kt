/*
 * Shows a success toast dialog when the download manager broadcasts completion of the one download
 * id this receiver was built with, but only while the given fragment is visible and resumed.
 */
package app.browser.ui3

import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import app.dialog.ToastDialog
import com.valmevik.browser.R

class DownloadCompleteReceiver(
    private val downloadId: Long,
    private val fragment: X5WebViewFragment
) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        // A broadcast without the extra yields -1L, so it is ignored unless the tracked id is
        // itself -1.
        val id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1L)
        if (id == downloadId) {
            if (fragment.isVisible && fragment.isResumed) {
                ToastDialog(R.drawable.edit_name_succeed, R.string.toast_download)
                    .show(fragment.requireActivity().supportFragmentManager, null)
            }
        }
    }
}
