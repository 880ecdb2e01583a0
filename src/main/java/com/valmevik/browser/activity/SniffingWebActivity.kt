/*
 * Shows the media items that a hidden WebView sniffs from a page, and lets the user play audio
 * items or save items to storage. onCreate configures the shared WebSniffer singleton with request
 * headers, registers this activity as its callback, and loads the static url in a 1x1 WebView
 * added to the content view. The sniffer reports back through the SniffingResultListener methods:
 * showLoading and hideLoading toggle a dialog, and onSniffingResult builds a SniffingAdapter over
 * the items. When the adapter's listener selects an item, the activity remembers it and requests
 * storage permissions; onItemsAdded then downloads it as an MP3 or as an image. One MediaPlayer,
 * created in onCreate, plays audio items and is paused in onPause.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import android.widget.ImageView
import android.widget.TextView

import androidx.core.net.toUri
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.browser.ui2.BasePermissionActivity
import app.browser.ui2.SniffingCompletionListener
import app.browser.ui.SoundClickListener
import app.dialog.LoadingDialog
import app.dialog.ToastDialog
import app.util.doClick

import com.aigestudio.log.Log
import com.bumptech.glide.Glide
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.listener.DownloadListener2
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import com.valmevik.browser.util.MiaContext
import com.umeng.analytics.MobclickAgent

import sniff.BookItem
import sniff.SniffingResultListener
import sniffer.SnifferWebChromeClient
import sniffer.SnifferWebView
import sniffer.SnifferWebViewClient
import sniffer.WebSniffer

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.lang.ref.SoftReference

/**
 * The activity is both the screen and the sniffer's callback, so sniffing results and loading
 * events arrive here through the listener methods below.
 */
class SniffingWebActivity : BasePermissionActivity(), SniffingResultListener {

    companion object {
        /**
         * Read once in onCreate and passed to the sniffer; as a companion field it keeps the last
         * value assigned across activity instances.
         */
        @JvmField var url: String = ""
    }

    private lateinit var sniffingRv: RecyclerView
    private lateinit var sniffingBackIv: ImageView
    private lateinit var loadingDialog: LoadingDialog
    /**
     * Null until the first non-empty sniffing result, so onPause only clears a selection once a
     * list has been shown.
     */
    @JvmField var adapter: SniffingAdapter? = null
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * mediaPrepared and preparedUrl together record which source mediaPlayer holds; playAudio
     * resumes only when both match, and a failed prepare clears mediaPrepared.
     */
    private var mediaPrepared = false
    private var preparedUrl = ""
    /**
     * Item picked for download; it is set before the permission request so onItemsAdded can read
     * it when permissions are reported.
     */
    private var currentSniffing: BookItem? = null
    /**
     * Cleared and refilled in place on each non-empty result, then handed to the new adapter.
     */
    private var sniffingList = ArrayList<BookItem>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_webview_sniffing)
        sniffingRv = findViewById(R.id.sniffing_rv)
        sniffingBackIv = findViewById(R.id.sniffing_back_iv)
        sniffingRv.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        android.util.Log.e("URL===", url)
        // Resets the shared sniffer before this activity configures it; onDestroy resets it again.
        WebSniffer.getInstance().reset()
        // 配置嗅探器，并在隐藏的 1x1 WebView 中加载页面
        val webSniffer = WebSniffer.getInstance()
        // A soft reference lets the activity be collected even while the singleton holds it; the
        // setup below reads it through get() and handles a null result.
        webSniffer.activityRef = SoftReference<Activity>(this)
        // The header map is created only when missing, but these four keys are overwritten every
        // time, so values from an earlier screen are replaced; the lock is the singleton itself.
        synchronized(webSniffer) {
            if (webSniffer.headers == null) {
                webSniffer.headers = HashMap()
            }
            webSniffer.headers["Referer"] = ""
            webSniffer.headers["User-Agent"] =
                "Mozilla/5.0 (Linux; Android 6.0; Nexus 5 Build/MRA58N) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/61.0.3163.79 Mobile Safari/537.36"
            webSniffer.headers["Accept"] =
                "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,image/apng,*/*;q=0.8"
            webSniffer.headers["Accept-Encoding"] = "gzip, deflate"
        }
        webSniffer.callback = this
        // Setting pendingSetup forces a new client to be attached below, even when a WebView
        // already exists from before.
        webSniffer.pendingSetup = true
        webSniffer.url = url
        // Setup runs under the singleton's lock; each failure path reports through
        // callback.onImageClick with index -1, which in this activity only logs.
        synchronized(webSniffer) {
            try {
                if (webSniffer.activityRef == null) {
                    webSniffer.callback?.onImageClick(webSniffer.webView, webSniffer.url, -1)
                } else {
                    if (webSniffer.headers == null) {
                        webSniffer.headers = HashMap()
                    }
                    val activity = webSniffer.activityRef.get()
                    // A WebView is created only when none exists and the activity is still
                    // reachable; creating one also marks setup as pending.
                    if (webSniffer.webView == null && activity != null) {
                        webSniffer.pendingSetup = true
                        webSniffer.webView = SnifferWebView(activity)
                    }
                    // pendingSetup is cleared before building the clients, so a later pass with an
                    // existing WebView reuses them unless it is set again.
                    if (webSniffer.pendingSetup && webSniffer.webView != null) {
                        webSniffer.pendingSetup = false
                        // The client receives the url, headers, filter and callback, so sniffing
                        // results flow from it to this activity's listener methods.
                        val client = SnifferWebViewClient(
                            webSniffer.webView,
                            webSniffer.url,
                            webSniffer.headers,
                            webSniffer.filter,
                            webSniffer.callback
                        )
                        webSniffer.webViewClient = client
                        // Timing values are set on the client before it is attached to the
                        // WebView.
                        client.sniffTimeout = 45000L
                        client.loadTimeout = 20000L
                        client.checkInterval = 800L
                        // The chrome client wraps the same WebViewClient that is installed on the
                        // view next.
                        val chromeClient = SnifferWebChromeClient(webSniffer.webViewClient)
                        webSniffer.webView.webViewClient = webSniffer.webViewClient
                        webSniffer.webView.webChromeClient = chromeClient
                    }
                    val webView = webSniffer.webView
                    if (webView != null && activity != null) {
                        // Adding only a parentless view avoids the IllegalStateException addView
                        // throws for a child that already has a parent; the 1x1 size keeps the
                        // page loaded but effectively invisible.
                        if (webView.parent == null) {
                            val group = activity.findViewById<ViewGroup>(android.R.id.content)
                            webSniffer.webView.layoutParams = ViewGroup.LayoutParams(1, 1)
                            group.addView(webSniffer.webView)
                        }
                        // Loads with the same header map the client was built with.
                        webSniffer.webView.loadUrl(webSniffer.url, webSniffer.headers)
                    } else {
                        webSniffer.callback?.onImageClick(webView, webSniffer.url, -1)
                    }
                }
            } catch (e: Exception) {
                // Any exception during setup is printed and then reported as a failure with index
                // -1.
                e.printStackTrace()
                webSniffer.callback?.onImageClick(webSniffer.webView, webSniffer.url, -1)
            }
        }
        // The back button only finishes the activity; onDestroy then resets the sniffer.
        sniffingBackIv.doClick(object : SoundClickListener {
            override fun doClick(v: View) {
                finish()
            }
        })
        // Shown by showLoading and dismissed by hideLoading; both use this one instance.
        loadingDialog = LoadingDialog(R.string.sniffing_toast)
        mediaPlayer = MediaPlayer()
        // Playback completion is handled by SniffingCompletionListener, which receives this
        // activity.
        mediaPlayer.setOnCompletionListener(SniffingCompletionListener(this))
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "sniff_show")
        } else {
            MobclickAgent.onEvent(this, "sniff_show", "")
        }
    }

    /**
     * Resets the shared sniffer when the screen goes away, matching the reset at the start of
     * onCreate.
     */
    override fun onDestroy() {
        super.onDestroy()
        WebSniffer.getInstance().reset()
    }

    /**
     * Pausing and setting selectedIndex to -1 makes every audio row rebind with the audio_no icon,
     * since no position equals -1; exceptions here are ignored.
     */
    override fun onPause() {
        super.onPause()
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.pause()
            }
            adapter?.let { it.selectedIndex = -1; it.notifyDataSetChanged() }
        } catch (e: Exception) {
        }
    }

    override fun showLoading(view: View?, url: String?) {
        loadingDialog.show(supportFragmentManager, null)
    }

    /**
     * Also reached from onCreate's failure paths with index -1; here it only logs.
     */
    override fun onImageClick(view: View?, url: String?, index: Int) {
        Log.with("image===$index").e()
    }

    override fun hideLoading(view: View?, url: String?) {
        loadingDialog.dismiss()
    }

    /**
     * Only a non-empty result replaces the list and installs a new adapter; an empty one leaves
     * the previous list on screen.
     */
    override fun onSniffingResult(view: View?, url: String?, result: MutableList<BookItem>?) {
        Log.with("image===${result?.size}").e()
        result?.forEach {
            Log.with("image===${it.url}").e()
        }
        if (result!!.size > 0) {
            result.let {
                sniffingList.clear()
                sniffingList.addAll(it)
                // A fresh adapter per result starts with selectedIndex -1; its listener closes
                // over this activity's player and selection state.
                adapter = SniffingAdapter(sniffingList, this, supportFragmentManager, object :
                    SniffingItemListener {
                    override fun onSniffingSelected(item: BookItem) {
                        currentSniffing = item
                        // READ_EXTERNAL_STORAGE must be requested with WRITE, because onItemsAdded
                        // reacts only to the read permission.
                        requestPermissions(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                        )
                    }

                    override fun playAudio(mp3Url: String) {
                        Log.with("onAudio=======$mp3Url").e()
                        // The prepared source resumes; another URL is prepared in its place.
                        // prepare() is synchronous and blocks the calling thread.
                        if (mediaPrepared && mp3Url == preparedUrl) {
                            mediaPlayer.start()
                        } else {
                            try {
                                // reset returns the player to the idle state, so setDataSource can
                                // be called again after an earlier source.
                                mediaPlayer.reset()
                                mediaPlayer.setDataSource(mp3Url)
                                mediaPlayer.prepare()
                                mediaPlayer.start()
                                // The flag and URL are set only after start succeeds, so a throw
                                // leaves preparedUrl unchanged but mediaPrepared false.
                                mediaPrepared = true
                                preparedUrl = mp3Url
                            } catch (e: Exception) {
                                // A source the player cannot open plays nothing; the player was
                                // reset, so the next tap prepares again.
                                e.printStackTrace()
                                mediaPrepared = false
                            }
                        }
                    }

                    // Pauses playback without touching the adapter's selection, unlike the
                    // activity's onPause.
                    override fun onPause() {
                        try {
                            if (mediaPlayer.isPlaying) {
                                mediaPlayer.pause()
                            }
                        } catch (e: Exception) {
                        }
                    }
                })
                sniffingRv.adapter = adapter
            }
        }
    }

    /**
     * Binds sniffed items: a type 1 item is an audio row whose icon reflects selectedIndex, and
     * any other type is an image row loaded by Glide from its URL.
     */
    class SniffingAdapter(
        val data: ArrayList<BookItem>,
        val context: Context,
        val fragmentManager: FragmentManager,
        val listener: SniffingItemListener,
        @JvmField var selectedIndex: Int = -1
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        /**
         * Caches the four views each row binds, so onBindViewHolder does not look them up again.
         */
        class SniffingViewHolder(
            itemView: View,
            adapter: SniffingAdapter
        ) : RecyclerView.ViewHolder(itemView) {
            val thumbnail: ImageView = itemView.findViewById(R.id.iv_icon)
            val titleTv: TextView = itemView.findViewById(R.id.tv_title)
            val downloadTv: TextView = itemView.findViewById(R.id.download_image)
            var timeTv: TextView = itemView.findViewById(R.id.time_tv)
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): RecyclerView.ViewHolder {
            val view =
                LayoutInflater.from(parent.context).inflate(R.layout.item_sniffing, parent, false)
            return SniffingViewHolder(view, this)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val snifferHolder = holder as SniffingViewHolder
            // Example: with selectedIndex 2, an audio item at position 2 shows audio_yes while one
            // at position 0 shows audio_no.
            if (data[position].type == 1) {
                if(selectedIndex == position){
                    snifferHolder.thumbnail.setImageResource(R.drawable.audio_yes)
                }else{
                    snifferHolder.thumbnail.setImageResource(R.drawable.audio_no)
                }
                snifferHolder.titleTv.text = data[position].title
            } else {
                Glide.with(context).load(data[position].url).into(snifferHolder.thumbnail)
                // Image rows are titled by position, so the third row reads 图片-2.
                snifferHolder.titleTv.text = "图片-$position"
            }
            // The item's time is converted to a string and formatted by
            // MiaContext.stampToDateHour.
            snifferHolder.timeTv.text = MiaContext.stampToDateHour(data[position].time.toString())
            // Listeners are rebuilt on every bind with the current position, so a recycled row
            // reports the item it now shows.
            snifferHolder.itemView.doClick(SniffItemClickListener(this, position))
            snifferHolder.downloadTv.doClick(SniffingDownloadClickListener(this, position))
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    /**
     * Bridge from the row click listeners to the activity's player and download flow.
     */
    interface SniffingItemListener {
        fun playAudio(mp3Url: String)
        fun onSniffingSelected(item: BookItem)
        fun onPause()
    }

    /**
     * Acts only when READ_EXTERNAL_STORAGE is among the reported permissions; a type 1 item is
     * saved as audio and any other item as an image, and any exception is swallowed, so nothing is
     * downloaded and nothing is shown.
     */
    override fun onItemsAdded(permissions: Set<String>) {
        for (permission in permissions) {
            if (permission == Manifest.permission.READ_EXTERNAL_STORAGE) {
                try {
                    if (currentSniffing != null && currentSniffing!!.type == 1) {
                        downloadAudio(currentSniffing!!.url, currentSniffing!!.title)
                    } else {
                        downloadImage(currentSniffing!!.url)
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    /**
     * Saves to download/<title>.mp3 under FileUtils.defaultPath; nothing happens when that path is
     * empty or the URL is invalid.
     */
    private fun downloadAudio(url: String, title: String) {
        val fileName = "$title.mp3"
        if (!TextUtils.isEmpty(FileUtils.defaultPath)) {
            // 校验是否是合法链接
            if (!URLUtil.isValidUrl(url)) {
                return
            }
            val dir =
                File(FileUtils.defaultPath + "/download/" + File.separatorChar)
            if (dir.exists()) {
            } else {
                dir.mkdirs()
            }
            var audioFile = File(dir, fileName)
            // Resolving both paths makes a title with ../ segments fail the prefix test: with
            // folder /x/download and title ../a the file resolves to /x/a.mp3 and the method
            // returns; the trailing separator also rejects sibling folders whose names merely
            // start with download.
            if (!audioFile.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                return
            }
            val task = DownloadTask(
                url, audioFile.toUri(), 0, 4096, 16384, 65536, 2000, true, 30,
                null, null, false, false, null, null, null
            )
            // The start toast and the completion toast are both shown from the download callbacks.
            task.enqueue(object : DownloadListener2() {
                override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?) {
                    // taskEnd runs for every EndCause; only a completed download is reported as
                    // done.
                    task.cancel()
                    if (cause != EndCause.COMPLETED) return
                    ToastDialog(
                        R.drawable.edit_name_succeed, R.string.toast_download
                    ).show(
                        supportFragmentManager, null
                    )
                }

                override fun taskStart(task: DownloadTask) {
                    ToastDialog(
                        R.drawable.edit_name_succeed, R.string.toast_start_download
                    ).show(
                        supportFragmentManager, null
                    )
                }
            })
        }
    }

    /**
     * The suffix is taken from the last five characters of the URL, and the saved name is the
     * current millisecond count plus .gif when that suffix ends in .gif, otherwise plus .png.
     */
    private fun downloadImage(url: String) {
        val suffix = url.substring(url.length - 5)
        var fileName = if (suffix.endsWith(".gif")) {
            System.currentTimeMillis().toString() + ".gif"
        } else {
            System.currentTimeMillis().toString() + ".png"
        }
        if (!TextUtils.isEmpty(FileUtils.defaultPath)) {
            /** 检查该链接是否是合法的下载链接  **/
            if (!URLUtil.isValidUrl(url)) return
            // The download goes into downloadPic under FileUtils.defaultPath first; a completed
            // file is then copied to the public Pictures folder.
            val appDir = File(
                FileUtils.defaultPath + "/downloadPic/" + File.separatorChar
            )
            if (!appDir.exists()) {
                appDir.mkdirs()
            }
            val file = File(appDir, fileName)
            Log.with("hitTestResult=" + file.absolutePath).e()
            val task = DownloadTask(
                url, file.toUri(), 0, 4096, 16384, 65536, 2000, true, 30,
                null, null, false, false, null, null, null
            )
            task.enqueue(object : DownloadListener2() {
                override fun taskEnd(task: DownloadTask, cause: EndCause, e: Exception?) {
                    task.cancel()
                    // A failed or cancelled download leaves no file to copy or report as saved.
                    if (cause != EndCause.COMPLETED) return
                    try {
                        Log.with("下载完成").e()
                        // The toast is shown before the copy starts; the copy is launched on the
                        // IO dispatcher and runs after taskEnd returns, so this try only covers
                        // launching it.
                        ToastDialog(
                            R.drawable.edit_name_succeed, R.string.toast_erweima
                        ).show(
                            supportFragmentManager, null
                        )
                        GlobalScope.launch(Dispatchers.IO) {
                            //声明保存的路径
                            val directory =
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                                    .toString() + File.separator + "Mia_Browser"
                            //创建目录
                            File(directory).mkdirs()
                            //声明文件对象
                            var galleryFile = File(directory, System.currentTimeMillis().toString() + ".gif")
                            //判断是否是gif动态图
                            if (suffix.endsWith(".gif")) {
                                //获取文件
                                galleryFile = File(directory, System.currentTimeMillis().toString() + ".gif")
                            } else {
                                //获取文件
                                galleryFile = File(directory, System.currentTimeMillis().toString() + ".png")
                            }

                            // Copies the downloaded bytes through a 4096-byte buffer into a
                            // gallery file with a fresh timestamp name, then deletes the download
                            // so only the Pictures copy remains.
                            val input = FileInputStream(file)
                            val output = FileOutputStream(galleryFile)
                            val buf = ByteArray(4096)
                            var count = 0
                            //读取缓冲区
                            while (input.read(buf).also { count = it } != -1) {
                                // Only the count bytes filled by the last read are written, since
                                // a short read leaves older data in the rest of buf.
                                output.write(buf, 0, count)
                            }
                            //刷新
                            output.flush()
                            //关闭
                            input.close()
                            output.close()
                            //删除之前的文件
                            file.delete()
                            //发送广播,通知刷新图库的显示
                            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(galleryFile))
                            sendBroadcast(intent)
                        }
                        // Logs the downloadPic path, which the launched copy deletes once it has
                        // finished.
                        Log.with("下载完成+" + file.absolutePath).e()
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }

                override fun taskStart(task: DownloadTask) {
                    ToastDialog(
                        R.drawable.edit_name_succeed, R.string.toast_start_download
                    ).show(
                        supportFragmentManager, null
                    )
                }
            })
        }
    }
}
