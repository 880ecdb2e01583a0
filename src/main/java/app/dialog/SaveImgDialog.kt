/*
 * Shows a long-press menu for an image URL that can open it in a background or new window, copy
 * it, preview it, share it, or save it to the device. Saving runs in three steps. The save button
 * asks for storage permissions. onItemsAdded reacts to the read permission by calling savePicture.
 * The download listener then copies the finished file into the public Pictures folder. The isGif
 * field is set before the download starts and read later in the copy coroutine, so both steps
 * agree on the file extension. Most actions log an analytics event and then dismiss the dialog.
 */
package app.dialog

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.valmevik.browser.R
import com.valmevik.browser.activity.WindowFragmentActivity
import com.valmevik.browser.util.FileUtils
import com.valmevik.browser.util.UserUtil
import com.umeng.analytics.MobclickAgent
import app.browser.ui.SoundClickListener
import app.util.setClickListener
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * imgUrl is the image address every action works on; type decides whether the image-type row is
 * shown.
 */
class SaveImgDialog(val imgUrl: String = "", val type: Int = 7) : PermissionDialog() {
    private lateinit var layoutAll: LinearLayoutCompat
    private lateinit var imageIv: ImageView
    private lateinit var imageTypeLayout: LinearLayout
    private lateinit var backOpen: TextView
    private lateinit var newOpen: TextView
    private lateinit var copyUrl: TextView
    private lateinit var viewImage: TextView
    /**
     * Set by savePicture before the download is queued and read afterwards on the IO dispatcher to
     * name the public copy.
     */
    private var isGif = true
    /**
     * Downloads imgUrl into a temporary file under the default path, then copies it to
     * Pictures/Mia_Browser and deletes the temporary file. It returns at once, with the dialog
     * dismissed, if there is no default path or the URL is invalid.
     */
    private fun savePicture() {
        if (FileUtils.getDefaultPath().isEmpty() || !URLUtil.isValidUrl(imgUrl)) {
            dismiss()
            return
        }
        try {
            val url = imgUrl
            val filename: String
            // The match is case-sensitive, so "a.gif" is saved as "<millis>.gif" while "a.GIF" or
            // "a.jpg" becomes "<millis>.png"; the extension follows the URL, not the downloaded
            // bytes.
            if (url.endsWith(".gif")) {
                filename = System.currentTimeMillis().toString() + ".gif"
                Log.with("==================gif").e()
                isGif = true
            } else {
                isGif = false
                filename = System.currentTimeMillis().toString() + ".png"
                Log.with("==================png").e()
            }
            // mkdirs also creates any missing parent folders; its result is not checked, so a
            // failure only shows up later when the download writes.
            val dir = File(FileUtils.getDefaultPath() + "/downloadPic/" + File.separatorChar)
            if (!dir.exists()) {
                dir.mkdirs()
            }
            val imgFile = File(dir, filename)
            Log.with("hitTestResult=${imgFile.absolutePath}").e()
            // The target Uri points at imgFile, which is the same File object the copy step later
            // reads and deletes.
            val request = DownloadTask(
                url,
                Uri.fromFile(imgFile),
                0,
                4096,
                16384,
                65536,
                2000,
                true,
                30,
                null,
                null,
                false,
                false,
                null,
                null,
                null
            )
            request.enqueue(object : DownloadListener2() {
                // Keeps a running sum across fetchProgress calls, so increments of 4096 and then
                // 8192 log 4096 and then 12288.
                private val totalBytes: AtomicLong = AtomicLong()
                override fun taskStart(task: DownloadTask) {}
                override fun taskEnd(
                    task: DownloadTask,
                    cause: EndCause,
                    realCause: Exception?
                ) {
                    task.cancel()
                    // Only a completed download triggers the copy and the dismiss; any other end
                    // cause leaves the dialog open.
                    if (cause == EndCause.COMPLETED) {
                        Log.with("=====taskEnd").e()
                        try {
                            //复制到公共区域
                            Log.with("下载完成").e()
                            // The success toast is shown right away, before the copy coroutine
                            // below has run.
                            activity?.supportFragmentManager?.let {
                                ToastDialog(R.drawable.edit_name_succeed, R.string.toast_erweima).show(
                                    it, null
                                )
                            }
                            // The copy runs on the IO dispatcher so file reads and writes stay off
                            // the main thread; the log and dismiss below do not wait for it.
                            launch(Dispatchers.IO) {
                                val absolutePath =
                                    Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                        .toString() + File.separator + "Mia_Browser"
                                val file = File(absolutePath)
                                file.mkdirs()
                                // The public name gets a fresh timestamp, so it can differ from
                                // the temporary filename.
                                val destFile =
                                    if (isGif) File(file, System.currentTimeMillis().toString() + ".gif") else File(
                                        file,
                                        System.currentTimeMillis().toString() + ".png"
                                    )
                                val inputStream = FileInputStream(imgFile)
                                val outputStream = FileOutputStream(destFile)
                                val bytesIn = ByteArray(4 * 1024)
                                var read: Int
                                // read returns -1 at end of stream, and only the bytes actually
                                // read are written, so a short last chunk is copied exactly.
                                while (inputStream.read(bytesIn).also { read = it } != -1) {
                                    outputStream.write(bytesIn, 0, read)
                                }
                                outputStream.flush()
                                inputStream.close()
                                outputStream.close()
                                // The temporary copy is removed only after both streams are
                                // closed.
                                imgFile.delete()
                                val uri = Uri.fromFile(destFile)
                                // Asks the media scanner to index the new file so it appears in
                                // gallery apps.
                                context?.sendBroadcast(
                                    Intent(
                                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        uri
                                    )
                                )
                            }
                            Log.with("下载完成+${imgFile.absolutePath}").e()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        dismiss()
                    }
                }

                // Fires when the download cannot resume and starts over; it only logs the total
                // length from the breakpoint info.
                override fun downloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause) {
                    Log.with("progress==${info.totalLength}").e()
                }

                override fun fetchProgress(task: DownloadTask, blockIndex: Int, increaseBytes: Long) {
                    Log.with("progress==${totalBytes.addAndGet(increaseBytes)}").e()
                }
            })
        } catch (e: java.lang.Exception) {
            dismiss()
            Log.with("=====taskEnd$e").e()
        }
    }

    /**
     * Walks the given permission set. Only READ_EXTERNAL_STORAGE starts the save, so a set without
     * it does nothing. Exceptions from savePicture are swallowed here.
     */
    override fun onItemsAdded(permissions: Set<String>) {
        permissions.forEach {
            when (it) {
                Manifest.permission.READ_EXTERNAL_STORAGE -> {
                    try {
                        savePicture()
                    }catch (e:Exception){

                    }
                }
            }

        }
    }

    /**
     * Inflates the layout without attaching it; the dialog machinery attaches the returned view
     * itself.
     */
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(
            R.layout.dialog_save_img,
            container,
            false
        )
    }

    /**
     * Looks up the views that the lateinit fields hold and wires every button. No click handler
     * may run before this, or the lateinit fields would throw on access.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.with("hitTestResult=$imgUrl").e()
        layoutAll = view.findViewById(R.id.layout_all)
        backOpen = view.findViewById(R.id.back_open)
        newOpen = view.findViewById(R.id.new_open)
        copyUrl = view.findViewById(R.id.copy_url)
        viewImage = view.findViewById(R.id.view_image)
        imageTypeLayout = view.findViewById(R.id.img_type_layout)
        imageIv = view.findViewById(R.id.image_iv)
        // The image-type row is visible only for type values 5 and 8; the default of 7 hides it.
        if (type == 5 || type == 8) {
            imageTypeLayout.visibility = View.VISIBLE
        } else {
            imageTypeLayout.visibility = View.GONE
        }

        // Swallows clicks on the content so they do not reach the dismissing root view
        view.findViewById<View>(R.id.layout_all).setClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
            }
        })

        // Tapping outside the content, on the root view, closes the dialog.
        view.setClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
        // Opens imgUrl with WindowFragmentActivity, passing true here and false for the new-window
        // button below.
        backOpen.setClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(requireContext(), "resultweb_longbackstage_click")
                } else {
                    MobclickAgent.onEvent(requireContext(), "resultweb_longbackstage_click", "")
                }
                WindowFragmentActivity.open(requireContext(), imgUrl, true)
                dismiss()
            }
        })

        // Uses the plain setOnClickListener rather than the setClickListener extension that the
        // other buttons use.
        newOpen.setOnClickListener(
            object : SoundClickListener {
                override fun doClick(v: View) {
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longwindow_click")
                    } else {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longwindow_click", "")
                    }
                    WindowFragmentActivity.open(requireContext(), imgUrl, false)
                    dismiss()
                }
            }
        )

        copyUrl.setClickListener(
            object : SoundClickListener {
                override fun doClick(v: View) {
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longcopy_click")
                    } else {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longcopy_click", "")
                    }
                    // Copies the raw URL to the clipboard and confirms with a toast before
                    // closing.
                    UserUtil().copyContentToClipboard(imgUrl, requireContext())
                    UserUtil().toast(requireContext(), "复制成功~")
                    dismiss()
                }
            }

        )

        // Swaps the menu for an in-place preview loaded by Glide; unlike the other actions it
        // keeps the dialog open.
        viewImage.setClickListener(
            object : SoundClickListener {
                override fun doClick(v: View) {
                    layoutAll.visibility = View.GONE
                    imageIv.visibility = View.VISIBLE
                    Glide.with(requireContext()).load(imgUrl).into(imageIv)
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longviewpic_click")
                    } else {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longviewpic_click", "")
                    }
                }
            }

        )
        val sharePicBtn = view.findViewById<TextView>(R.id.share_image)
        sharePicBtn.setClickListener(
            object : SoundClickListener {
                override fun doClick(v: View) {
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longsharepic_click")
                    } else {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longsharepic_click", "")
                    }
                    // Hands imgUrl to a separate share dialog, shown on the activity's fragment
                    // manager so it outlives this dialog's dismiss.
                    val dialog = ShareImageDialog(requireActivity(), imgUrl)
                    dialog.show(requireActivity().supportFragmentManager, null)
                    dismiss()
                }
            }

        )
        val saveImgTv = view.findViewById<TextView>(R.id.save_img_tv)
        saveImgTv.setClickListener(
            object : SoundClickListener {
                override fun doClick(v: View) {
                    // With no URL there is nothing to save, so the dialog closes before any
                    // analytics event or permission request.
                    if (TextUtils.isEmpty(imgUrl)) {
                        dismiss()
                        return
                    }
                    if (TextUtils.isEmpty("")) {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longsavepic_click")
                    } else {
                        MobclickAgent.onEvent(requireContext(), "resultweb_longsavepic_click", "")
                    }
                    // Saving continues in onItemsAdded once the permission result comes back; this
                    // click never calls savePicture directly.
                    launchPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                }
            }

        )
        view.findViewById<TextView>(R.id.close_tv).setClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
    }


}
