/*
 * onViewCreated reads the window from the arguments, finds the views, wires the clients, the
 * download listener and the search bar, applies the stored settings and loads the window's URL.
 * Page events then pass through the inner clients, which update the window and hand visit and
 * favicon work to IO coroutines. Menu actions arrive in onMorePopupItemClick and change shared
 * preferences before re-applying them. A download that needs storage waits in pendingAction until
 * logGrantedPermissions runs.
 */
package app.browser.ui3

import android.Manifest
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.URLUtil
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import app.browser.ui.SoundClickListener
import app.data.BrowserDataStore
import app.dialog.IeTagDialog
import app.dialog.MoreItem
import app.dialog.OpenIeToastDialog
import app.dialog.QrCodeDialog
import app.dialog.SaveImgDialog
import app.dialog.ShareDialog
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebView
import com.valmevik.browser.R
import com.valmevik.browser.activity.BookmarkTwoActivity
import com.valmevik.browser.activity.DownloadActivity
import com.valmevik.browser.activity.HistoryActivity
import com.valmevik.browser.activity.SetUpActivity
import com.valmevik.browser.activity.SniffingWebActivity
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import com.valmevik.browser.util.FileUtils
import com.valmevik.browser.util.ToastUtil
import com.valmevik.browser.util.UserUtil
import com.valmevik.browser.util.login.ShareUtil
import com.valmevik.browser.webkit.X5MiaWebView
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.io.File

/**
 * The page of one browser window: the X5 web view with pull-to-refresh, find in page, downloads,
 * the long-press menu, full-screen video and the actions of the more and tools menus. The window
 * comes in the arguments under "key_extra_window"; webHistory is a history row to drop once this
 * page's visit is recorded.
 */
class X5WebViewFragment(var webHistory: WebHistory? = null) : PermissionFragment(), SoundClickListener {

    /**
     * These views are set in onViewCreated; being lateinit, any of them read earlier throws.
     */
    lateinit var mWebView: X5MiaWebView
    lateinit var refreshLay: SmartRefreshLayout
    lateinit var mWebSearchLayout: View
    lateinit var mWebSearchEdit: EditText
    lateinit var mWebSearchSelectedBg: View
    lateinit var mWebSearchSum: TextView
    lateinit var mWebSearchLast: ImageView
    lateinit var mWebSearchNext: ImageView
    lateinit var fullScreenFrame: FrameLayout
    lateinit var viewLeft: View
    lateinit var viewRight: View

    /**
     * Null when the arguments carry no window; then no URL is loaded and page updates skip the
     * window.
     */
    var window: Window? = null

    /**
     * cacheDir/windows/<window id>: the cover and favicon of this window.
     */
    lateinit var mFolder: File

    /**
     * Set when back goes back in the page, so the page it returns to is not recorded again.
     */
    var backNavigated = false

    // The full-screen gestures: where the finger went down, and the volume tracked at ten times
    // its value once read (volumeInitialized).
    var touchStartY = 0f
    var volume = 0
    var volumeInitialized = false

    /**
     * startDownload builds its request from downloadUrl and downloadContentDisposition, so both
     * must hold the offered download before it runs.
     */
    var downloadUrl = ""
    var downloadContentDisposition = ""
    var downloadTitle = ""

    /**
     * What to do once the storage permissions are answered.
     */
    var pendingAction = noneValue
    val downloadVideoKey = 1

    /**
     * Non-null while the prompt to open another app is up, so further app links from the page do
     * not stack more prompts.
     */
    var externalAppDialog: OpenIeToastDialog? = null

    /**
     * A non-null customView is what tells the back press to leave full-screen video first.
     */
    private var customView: View? = null
    private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
    /**
     * A single instance is kept, so interceptBackPress calls onHideCustomView on the same client
     * that showed the video.
     */
    private val chromeClient = PageChromeClient()
    private val downloadReceivers = ArrayList<BroadcastReceiver>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_x5_web_view, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        window = arguments?.getParcelable("key_extra_window")
        // mkdirs also creates the windows parent folder, and does nothing when the folder already
        // exists.
        mFolder = File(requireContext().cacheDir, "windows/" + window?.id).apply { mkdirs() }

        mWebView = view.findViewById(R.id.web_view)
        refreshLay = view.findViewById(R.id.refresh_lay)
        mWebSearchLayout = view.findViewById(R.id.web_search_layout)
        mWebSearchEdit = view.findViewById(R.id.web_search_et)
        mWebSearchSelectedBg = view.findViewById(R.id.web_search_selected_bg)
        mWebSearchSum = view.findViewById(R.id.web_search_sum)
        mWebSearchLast = view.findViewById(R.id.web_search_last)
        mWebSearchNext = view.findViewById(R.id.web_search_next)
        fullScreenFrame = view.findViewById(R.id.full_screen_frame)
        viewLeft = view.findViewById(R.id.view_left)
        viewRight = view.findViewById(R.id.view_right)

        // The clients are set before loadUrl, so the first page already reports its finish, its
        // icon and any app links.
        mWebView.webViewClient = PageClient()
        mWebView.webChromeClient = chromeClient
        mWebView.webChromeClientExtension = EmptyX5ChromeExtension()
        val downloadListener = WebDownloadListener(this)
        mWebView.setDownloadListener(downloadListener)
        refreshLay.setOnRefreshListener(downloadListener)
        mWebView.setOnLongClickListener { onLongPress() }

        mWebSearchEdit.addTextChangedListener(SearchTextWatcher(this))
        mWebSearchLast.setOnClickListener(this)
        mWebSearchNext.setOnClickListener(this)
        view.findViewById<View>(R.id.web_search_close).setOnClickListener(this)

        // Settings are applied before the first load, so the user agent and image mode already
        // hold for it.
        applySettings()
        window?.let { mWebView.loadUrl(it.urlCurrent) }
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.web_search_last -> mWebView.findNext(false)
            R.id.web_search_next -> mWebView.findNext(true)
            R.id.web_search_close -> {
                mWebSearchLayout.visibility = View.GONE
                mWebSearchEdit.setText("")
                mWebView.clearMatches()
            }
        }
    }

    /**
     * The stored settings that shape the page: identification (user agent), image mode, night mode
     * and full screen. A hidden window takes the ones changed meanwhile when it is shown again.
     */
    private fun applySettings() {
        // The user agent comes from the stored identification, for example PC or Android as set by
        // the PC style toggle.
        mWebView.settings.userAgentString = mWebView.userAgentFor(MiaLib.preference().user().ieIdentification)
        mWebView.applyImageMode()
        // setDayOrNight takes true for day, hence the negation of the night flag.
        mWebView.setDayOrNight(!MiaLib.preference().system().isNightMode)
        // Full screen is a flag on the activity's window, so it affects every window page until
        // applySettings runs again.
        if (MiaLib.preference().user().isFullScreen) {
            requireActivity().window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            requireActivity().window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) applySettings()
    }

    override fun onResume() {
        super.onResume()
        mWebView.onResume()
    }

    override fun onPause() {
        mWebView.onPause()
        super.onPause()
    }

    override fun onDestroyView() {
        // Receivers of downloads still running are unregistered here, so their completion is no
        // longer reported once the view is gone.
        downloadReceivers.forEach { requireContext().unregisterReceiver(it) }
        downloadReceivers.clear()
        mWebView.destroy()
        super.onDestroyView()
    }

    /**
     * Back leaves full-screen video, then goes back in the page; true lets the window close.
     */
    override fun interceptBackPress(): Boolean {
        if (customView != null) {
            chromeClient.onHideCustomView()
            return false
        }
        if (mWebView.canGoBack()) {
            // The flag is set before goBack, because the page it returns to may finish loading
            // right after the call.
            backNavigated = true
            mWebView.goBack()
            return false
        }
        return true
    }

    /**
     * Long-press on an image or a link: its menu (the image rows show for images only).
     */
    private fun onLongPress(): Boolean {
        // Without a hit result the press is not consumed, so the view's default long press runs.
        val result = mWebView.hitTestResult ?: return false
        return when (result.type) {
            // Image hits, linked images and plain links all open the same dialog with the hit's
            // URL (or an empty string when it has none) and its type.
            WebView.HitTestResult.IMAGE_TYPE, WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE,
            WebView.HitTestResult.SRC_ANCHOR_TYPE -> {
                SaveImgDialog(result.extra ?: "", result.type).show(requireActivity().supportFragmentManager, null)
                true
            }
            else -> false
        }
    }

    /**
     * An item of the more menu or the tools menu. Every window gets it; the shown one acts.
     */
    fun onMorePopupItemClick(item: MoreItem) {
        // isVisible is false for fragments that are hidden or not added, so this check also guards
        // the requireContext call below.
        if (!isVisible) return
        val context = requireContext()
        val user = MiaLib.preference().user()
        // The flags are menu item codes; unlisted codes such as 3, 15 and 20 do nothing here.
        when (item.flags) {
            1 -> {
                // Toggles flip the stored preference itself, so every window reads the new value
                // the next time it looks.
                user.isIEInvisible = !user.isIEInvisible
                ToastUtil().invisibleToast(requireActivity().supportFragmentManager, user.isIEInvisible)
            }
            2 -> {
                MiaLib.preference().system().isNightMode = !MiaLib.preference().system().isNightMode
                applySettings()
            }
            4 -> startActivity(Intent(context, SetUpActivity::class.java))
            5 -> BookmarkTwoActivity.start(context)
            6 -> {
                // The bookmark takes the window title, which may be null, and the page's current
                // URL, and goes into the null folder, which is the top level.
                BrowserDataStore.getInstance().addBookmark(BookMarkBean(window?.title, mWebView.url, 0), null)
                ToastUtil().currencyToast(requireActivity().supportFragmentManager, R.string.toast_add_bookmark)
            }
            7 -> startActivity(Intent(context, DownloadActivity::class.java))
            8 -> ShareDialog(requireActivity(), PageShareListener(), 1).show(requireActivity().supportFragmentManager, null)
            9 -> HistoryActivity.start(context)
            10 -> {
                user.isPCStyle = !user.isPCStyle
                // The identification follows the toggle: on gives PC and off gives Android. The
                // reload then fetches the page with the new user agent.
                user.ieIdentification = if (user.isPCStyle) "PC" else "Android"
                applySettings()
                mWebView.reload()
            }
            11 -> {
                mWebSearchLayout.visibility = View.VISIBLE
                mWebSearchEdit.requestFocus()
            }
            12 -> savePage("download")
            13 -> savePage("offline")
            // The URL is percent-encoded before it goes into the translate format, so its own
            // query parameters travel as one value.
            14 -> mWebView.loadUrl(getString(R.string.translate_url_format, Uri.encode(mWebView.url ?: "")))
            16 -> mWebView.loadUrl("view-source:" + mWebView.url)
            17 -> {
                user.isFullScreen = !user.isFullScreen
                applySettings()
            }
            18 -> {
                // The image mode cycles through 1, 2 and 3: 1 becomes 2, 2 becomes 3 and 3 becomes
                // 1. An unset mode counts as 1 and becomes 2.
                user.ieImageMode = (user.ieImageMode ?: 1) % 3 + 1
                mWebView.applyImageMode()
            }
            19 -> {
                // The URL reaches the sniffing screen through a static field, not through the
                // intent.
                SniffingWebActivity.url = mWebView.url ?: ""
                startActivity(Intent(context, SniffingWebActivity::class.java))
            }
            // On confirm, the settings are applied again and the page reloads, so it is requested
            // with whatever identification is stored at that point.
            21 -> IeTagDialog(object : IeTagDialog.IeTagCallback {
                override fun onConfirm() {
                    applySettings()
                    mWebView.reload()
                }
            }).show(requireActivity().supportFragmentManager, null)
            22 -> mWebView.reload()
        }
    }

    /**
     * Saves the page as a web archive named after its title into a folder of the default path
     * (download: the downloads list, offline: the offline pages list).
     */
    private fun savePage(folder: String) {
        val dir = File(FileUtils.getDefaultPath(), folder).apply { mkdirs() }
        // Slashes are replaced, so a title such as a/b names the file a_b.mht instead of a path
        // into a sub-folder.
        val name = (window?.title ?: "").replace('/', '_')
        mWebView.saveWebArchive(File(dir, "$name.mht").absolutePath)
        ToastUtil().currencyToast(requireActivity().supportFragmentManager, R.string.toast_save_page)
    }

    /**
     * A storage grant carries out the download the user confirmed.
     */
    override fun logGrantedPermissions(permissions: Set<String>) {
        super.logGrantedPermissions(permissions)
        // Both checks are needed: any other pending action, or a grant that lacks write storage,
        // leaves the download waiting.
        if (pendingAction == downloadVideoKey && permissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            // pendingAction is reset before the download starts, so a later grant cannot start it
            // a second time.
            pendingAction = noneValue
            startDownload()
        }
    }

    /**
     * Hands the download to the system download manager, into the downloads folder of the default
     * path; DownloadCompleteReceiver tells when it is done.
     */
    private fun startDownload() {
        val context = requireContext()
        // The file name is guessed from the URL and the content disposition, with no MIME type as
        // a hint.
        val name = URLUtil.guessFileName(downloadUrl, downloadContentDisposition, null)
        val request = DownloadManager.Request(Uri.parse(downloadUrl))
            .setTitle(name)
            .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            .setDestinationUri(Uri.fromFile(File(File(FileUtils.getDefaultPath(), "download").apply { mkdirs() }, name)))
        // The completion broadcast fires for every finished download, each carrying its id; the id
        // of this download is handed to the receiver.
        val id = (context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager).enqueue(request)
        val receiver = DownloadCompleteReceiver(id, this)
        context.registerReceiver(receiver, IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE))
        // Each download adds one receiver, so several downloads leave several registered until
        // onDestroyView.
        downloadReceivers.add(receiver)
        ToastUtil().currencyToast(requireActivity().supportFragmentManager, R.string.toast_start_download)
    }

    /**
     * The share targets of the page link: the social ones, copy link and its QR code.
     */
    inner class PageShareListener : ShareDialog.ShareListener {
        override fun onShareTargetClick(shareTarget: Int) {
            val url = mWebView.url ?: ""
            // Targets 0 to 3 share the link to the social platforms along with the window title;
            // unknown targets do nothing.
            when (shareTarget) {
                0 -> ShareUtil.shareWeb(requireActivity(), ShareUtil.ShareMedia.S_WECHAT, url, window?.title)
                1 -> ShareUtil.shareWeb(requireActivity(), ShareUtil.ShareMedia.S_CIRCLE, url, window?.title)
                2 -> ShareUtil.shareWeb(requireActivity(), ShareUtil.ShareMedia.S_QQ, url, window?.title)
                3 -> ShareUtil.shareWeb(requireActivity(), ShareUtil.ShareMedia.S_QZONE, url, window?.title)
                4 -> {
                    UserUtil().copyContentToClipboard(url, requireContext())
                    UserUtil().toast(requireContext(), "复制成功~")
                }
                5 -> QrCodeDialog(url).show(requireActivity().supportFragmentManager, null)
            }
        }
    }

    /**
     * The client rules of X5MiaWebView, and: a link for another app asks first; a finished page
     * updates and stores the window and records the visit.
     */
    inner class PageClient : X5MiaWebView.BrowserWebViewClient() {
        override fun shouldOverrideUrlLoading(webView: WebView, webResourceRequest: WebResourceRequest): Boolean {
            // The base client decides here; true means the web view will not load the URL itself.
            val refused = super.shouldOverrideUrlLoading(webView, webResourceRequest)
            val url = webResourceRequest.url?.toString()
            // Only non-network URLs that the base client refused raise the prompt, and only when
            // no prompt is already showing.
            if (refused && url != null && !URLUtil.isNetworkUrl(url) && externalAppDialog == null) {
                externalAppDialog = OpenIeToastDialog(
                    ExternalAppLauncher(this@X5WebViewFragment, webResourceRequest),
                    "网页想要打开其他应用，是否允许？", "取消", "打开"
                ).also { it.show(requireActivity().supportFragmentManager, null) }
            }
            // The base answer is returned unchanged, so the prompt never alters loading; opening
            // the app is left to ExternalAppLauncher.
            return refused
        }

        override fun onPageFinished(view: WebView, url: String) {
            super.onPageFinished(view, url)
            // The window is updated before the coroutine starts, so PageFinishedAction sees the
            // new URL and title. A page without a title takes its URL as the title.
            window?.let {
                it.urlCurrent = url
                it.title = view.title ?: url
            }
            // Recording runs on the IO dispatcher within the scope the fragment provides, off the
            // main thread.
            launch(Dispatchers.IO) { PageFinishedAction(this@X5WebViewFragment, view, url).run() }
        }
    }

    /**
     * The favicon goes into the window; a full-screen video fills the page, with swipes on the
     * left and right edges for brightness and volume.
     */
    inner class PageChromeClient : WebChromeClient() {
        override fun onReceivedIcon(view: WebView?, icon: Bitmap?) {
            icon ?: return
            launch(Dispatchers.IO) { FaviconUpdateAction(this@X5WebViewFragment, icon).run() }
        }

        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            // The view and its callback are kept so that the back press and onHideCustomView can
            // undo the full screen.
            customView = view
            customViewCallback = callback
            fullScreenFrame.addView(view)
            fullScreenFrame.visibility = View.VISIBLE
            // Full-screen video forces landscape, and onHideCustomView forces portrait rather than
            // restoring the earlier orientation.
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            viewLeft.setOnTouchListener(BrightnessTouchListener(this@X5WebViewFragment))
            viewRight.setOnTouchListener(VolumeTouchListener(this@X5WebViewFragment))
            viewLeft.visibility = View.VISIBLE
            viewRight.visibility = View.VISIBLE
        }

        override fun onHideCustomView() {
            // The page is told first that its custom view is gone; clearing the references then
            // returns the back press to page navigation.
            customViewCallback?.onCustomViewHidden()
            customViewCallback = null
            customView = null
            fullScreenFrame.removeAllViews()
            fullScreenFrame.visibility = View.GONE
            viewLeft.visibility = View.GONE
            viewRight.visibility = View.GONE
            requireActivity().requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }
}
