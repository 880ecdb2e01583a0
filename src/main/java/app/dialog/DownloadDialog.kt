/*
 * Offers the newest app package for install, using the version record kept in the user
 * preferences. It parses that record into a LastVersionBean with Gson. If a package for that
 * version code is already in the update folder, it opens that package and closes. Otherwise it
 * downloads the package into a temporary file, moving the seek bar and percent text as bytes
 * arrive. When the download ends, it either renames and opens the file, or deletes the part
 * fetched and shows a failure toast. The dialog closes whenever it is paused, and any error during
 * setup is only logged.
 */
package app.dialog

import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import android.widget.Toast
import app.browser.ui.SafeClickListener
import com.aigestudio.log.Log
import com.google.gson.Gson
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.ConfigSysBean
import java.io.File

class DownloadDialog : BaseDialog(), SafeClickListener {

    private lateinit var progressBar: SeekBar
    private lateinit var versionText: TextView
    private lateinit var progressText: TextView
    private lateinit var apkFile: File
    /**
     * Set from requireActivity() in onViewCreated and used later by the download callbacks to open
     * the package and show the toast.
     */
    private var activity: Activity? = null

    /**
     * Stays null until onViewCreated parses the stored version record.
     */
    private var versionInfo: ConfigSysBean.LastVersionBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_download_app, container, false)
    }

    override fun onPause() {
        super.onPause()
        // Dismissing on every pause means the dialog never stays open while the app is in the
        // background.
        dismiss()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.setOnTouchListener(null)
        activity = requireActivity()
        progressBar = view.findViewById(R.id.seek_bar)
        versionText = view.findViewById(R.id.tv_app_ver)
        progressText = view.findViewById(R.id.tv_seek_num)

        try {
            // The stored value is turned to a string and parsed as JSON; if parsing throws, the
            // outer catch logs it and no download starts.
            val cfg = MiaLib.preference().user().configVersion

            versionInfo = Gson().fromJson(cfg.toString(), ConfigSysBean.LastVersionBean::class.java)
            val path = FileUtils.getDefaultPath() + "/update/" + File.separatorChar

            val sdCardDir = File(path)
            // 目录不存在，创建目录
            if (!sdCardDir.exists()) {
                //noinspection ResultOfMethodCallIgnored
                sdCardDir.mkdirs()
            }

            // The file name is the version code followed by "update.apk" (version_code 42 gives
            // ".../update/42update.apk"), the same name apkFile gets below, so a finished download
            // of this version is opened instead of fetched again.
            if (FileUtils.fileIsExists(FileUtils.getDefaultPath() + "/update/" + versionInfo!!.version_code + "update.apk")) {
                FileUtils.openFileByBrowser(activity, FileUtils.getDefaultPath() + "/update/" + versionInfo!!.version_code + "update.apk")
                dismiss()
            } else {
                val target = "update.apk"
                apkFile = File(sdCardDir, versionInfo!!.version_code.toString() + target)

                Log.with("code=" + versionInfo?.force_update).e()
                // A local copy of the mutable property lets the compiler smart-cast it to non-null
                // inside the block and the listener.
                val versionInfo = versionInfo
                if (versionInfo != null) {
                    versionText.text = versionInfo.version_name + "正在下载"
                    // The package is fetched under a temporary name and takes its own name only once
                    // whole, so a broken-off download is never taken for the package above.
                    DownloadTask(
                            versionInfo.downloadurl!!,
                            Uri.fromFile(File(apkFile.path + ".tmp")),
                            0, 4096, 16384, 65536, 2000, true, 30,
                            null, null, false, false, null, null, null
                    ).enqueue(object : DownloadListener2() {
                        // bytes received so far, and the total length
                        var received = 0L
                        // Starts at 1 rather than 0 so the ratio in fetchProgress stays finite
                        // before the real length is known.
                        var total = 1L
                        override fun taskStart(task: DownloadTask) {
                            // Resets the counters whenever the task starts.
                            received = 0
                            total = 1
                        }

                        override fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
                            // The total length is taken from the breakpoint info when the download
                            // starts from byte zero.
                            total = info.totalLength
                        }

                        override fun fetchProgress(task: DownloadTask, blockIndex: Int, increase: Long) {
                            received += increase
                            // The percentage is on a 0 to 100 scale: 512000 of 2048000 bytes gives
                            // 0.25 × 100 = 25, so the bar is set to 25 and the text reads "25%".
                            progressBar.progress = (received / total.toDouble() * 100).toInt()
                            progressText.text = (received / total.toDouble() * 100).toInt().toString() + "%"
                            Log.with("======" + (received / total.toDouble() * 100).toInt()).e()
                        }

                        // The package is opened only once the task has ended with every byte of it
                        // received (a connection cut short can still end as COMPLETED)
                        override fun taskEnd(task: DownloadTask, cause: EndCause, extra: java.lang.Exception?) {
                            Log.with("======").e()
                            // All three must hold; a rename that fails after a COMPLETED end falls
                            // through to the branch below, which deletes the temporary file.
                            if (cause == EndCause.COMPLETED && received == total && task.file?.renameTo(apkFile) == true) {
                                try {
                                    dismiss()
                                    FileUtils.openFileByBrowser(activity, apkFile.absolutePath)
                                    Log.with("================123" + apkFile.absolutePath).e()
                                } catch (e: Exception) {
                                    Log.with("======" + e).e()
                                }
                            } else if (cause == EndCause.COMPLETED || cause == EndCause.ERROR) {
                                // The part fetched is dropped, so the next try fetches the package anew
                                task.file?.delete()
                                dismiss()
                                // The toast tells the user the download failed and to try again
                                // later.
                                Toast.makeText(activity, "下载失败，请稍后重试", Toast.LENGTH_SHORT).show()
                            }
                        }
                    })
                }
            }
        } catch (e: Exception) {
            // Setup failures, such as a missing download URL, are only logged, and the dialog
            // stays open without progress.
            Log.with("=================" + e).e()
        }

    }

    /**
     * No view in this dialog is given this listener, so the method has nothing to handle.
     */
    override fun doClick(v: View) {}
}
