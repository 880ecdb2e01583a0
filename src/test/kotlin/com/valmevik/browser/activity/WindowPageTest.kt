/*
 * Exercises the page inside a window by calling the web view's listeners directly, because
 * Robolectric's web view loads nothing and raises no events. A long-press hit result opens a
 * SaveImgDialog; a download listener call leads to a prompt and then a DownloadManager request; a
 * non-web scheme leads to a prompt and a VIEW intent; a custom view enters full screen. Each test
 * gets a new window on one page from the property initialisers, and dialogs are fetched with
 * shown. The save and download steps need storage permissions granted before they act.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.media.AudioManager
import android.net.Uri
import android.os.Environment
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView.HitTestResult
import android.widget.FrameLayout
import app.dialog.OpenIeToastDialog
import app.dialog.SaveImgDialog
import app.dialog.ShareImageDialog
import app.dialog.ToastDialog
import com.liulishuo.okdownload.OkDownloadProvider
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.util.FileUtils
import com.valmevik.lib.database.mia.entity.Window
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowWebView
import java.io.File

/**
 * What the page does in the window: the long-press menu on an image or a link, a download the
 * page offers, a link for another app, and full-screen video with its edge swipes.
 */
@RunWith(RobolectricTestRunner::class)
class WindowPageTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { MiaTestBackend.ensureStarted() }
    }

    private val page = "https://example.com/page"
    private val screen = openWindow(page)
    /**
     * The activity is taken once; the tests rely on it not being recreated, which the full-screen
     * test checks after its orientation change.
     */
    private val activity = screen.get()

    /**
     * Sets what the web view reports under the finger and fires the long click, then returns the
     * menu it opens; type selects a link or an image.
     */
    private fun longPress(type: Int, url: String): SaveImgDialog {
        shadowOf(screen.web()).setHitTestResult(ShadowWebView.createHitTestResult(type, url))
        // A long-press reaches the page's long-click listener (Robolectric's web view does not pass it on).
        shadowOf(screen.web()).onLongClickListener.onLongClick(screen.web())
        return activity.shown()
    }

    @Test
    fun longPressOnALinkOpensItInANewOrBackgroundWindowOrCopiesIt() {
        val link = "https://example.com/link"
        val menu = longPress(HitTestResult.SRC_ANCHOR_TYPE, link)
        // For a link, the image-only section of the menu stays gone.
        assertEquals(View.GONE, menu.requireView().findViewById<View>(R.id.img_type_layout).visibility)
        menu.click(R.id.copy_url)
        assertEquals(link, clipboardText())

        longPress(HitTestResult.SRC_ANCHOR_TYPE, link).click(R.id.new_open)
        // New-window starts a window activity carrying the link; the intent is then delivered to
        // this same activity as a new intent.
        val newWindow = shadowOf(activity).nextStartedActivity
        assertEquals(link, newWindow.getParcelableExtra<Window>("key_extra_window")!!.urlStart)
        screen.newIntent(newWindow)
        // The shown page becomes the new link's window.
        until { screen.page()?.window?.urlStart == link }

        // A background window is stored and counted, and the page that shows stays.
        longPress(HitTestResult.SRC_ANCHOR_TYPE, link + "/back").click(R.id.back_open)
        screen.newIntent(shadowOf(activity).nextStartedActivity)
        // Three windows are stored: the first page, the link and the background link.
        until { storedWindows().size == 3 }
        assertEquals(link, screen.page()!!.window!!.urlStart)
        // The shown page is still the link's window, and only two window fragments exist.
        assertEquals(2, activity.windowFragments.size)
    }

    @Test
    fun longPressOnAnImageViewsSharesAndSavesItToTheGallery() {
        val image = System.getProperty("mia.host") + "static/blue.png"
        val menu = longPress(HitTestResult.IMAGE_TYPE, image)
        assertEquals(View.VISIBLE, menu.requireView().findViewById<View>(R.id.img_type_layout).visibility)
        // Viewing shows the image inside the same menu.
        menu.click(R.id.view_image)
        assertEquals(View.VISIBLE, menu.requireView().findViewById<View>(R.id.image_iv).visibility)
        menu.dismiss()
        longPress(HitTestResult.IMAGE_TYPE, image).click(R.id.share_image)
        assertEquals(image, activity.shown<ShareImageDialog>().imageUrl)
        activity.shown<ShareImageDialog>().dismiss()

        // Registers the download library's provider and gives the default save path 1000 free
        // blocks, so the path reports free space.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        ShadowStatFs.registerStats(FileUtils.getDefaultPath(), 1000, 1000, 1000)
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        longPress(HitTestResult.IMAGE_TYPE, image).click(R.id.save_img_tv)
        // The saved image is expected in a Mia_Browser folder under the public Pictures directory.
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mia_Browser")
        // The image the backend serves, read from the repository, for a byte-for-byte comparison.
        val served = File("stubs/server/backend/static/blue.png")
        // Waits until exactly one file of the served length exists, then compares contents.
        until { gallery.listFiles()?.singleOrNull()?.length() == served.length() }
        assertArrayEquals(served.readBytes(), gallery.listFiles()!!.single().readBytes())
    }

    @Test
    fun aPageDownloadAsksThenGoesToTheDownloadManagerWhichTellsWhenDone() {
        val file = "https://example.com/files/report.pdf"
        // The page offers a 100-byte PDF with an empty user agent and content disposition.
        shadowOf(screen.web()).downloadListener.onDownloadStart(file, "", "", "application/pdf", 100)
        val ask = activity.shown<OpenIeToastDialog>()
        // The prompt must name the file from the URL.
        assertTrue(ask.toastText.contains("report.pdf"))
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        // Permission is granted before confirming, so the request goes ahead.
        ask.click(R.id.open_ie_tv)

        val manager = activity.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        assertEquals(1, shadowOf(manager).requestCount)
        // The shadow manager's ids are not known in advance, so the first id in 0..9 that has a
        // request is taken as the enqueued one.
        val id = (0L..9L).first { shadowOf(manager).getRequest(it) != null }
        val request = shadowOf(manager).getRequest(id)
        assertEquals(Uri.parse(file), shadowOf(request).uri)
        // The file goes to a download folder under the default path and keeps its name.
        assertEquals(Uri.fromFile(File(FileUtils.getDefaultPath(), "download/report.pdf")), shadowOf(request).destination)

        // Open toast dialogs are dismissed so the checks below see only what the broadcasts cause.
        activity.supportFragmentManager.fragments.filterIsInstance<ToastDialog>().forEach { it.dismiss() }
        // A completion for another id (id + 1) must raise nothing; only the request's own id
        // brings the done toast.
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id + 1))
        assertEquals(listOf<String>(), activity.toasts())
        activity.sendBroadcast(Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id))
        assertEquals(listOf(activity.getString(R.string.toast_download)), activity.toasts())
    }

    @Test
    fun aLinkForAnotherAppAsksBeforeOpeningItAndSaysWhenNoAppTakesIt() {
        val view = screen.web()
        // A main-frame request with a user gesture for a non-web scheme.
        val request = object : WebResourceRequest {
            override fun getUrl(): Uri = Uri.parse("weixin://dl/chat")
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        // The client takes over the load (returns true) and asks first with a prompt.
        assertTrue(shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request))
        activity.shown<OpenIeToastDialog>().click(R.id.cancel_tv)
        // Cancel starts nothing.
        assertEquals(null, shadowOf(activity).nextStartedActivity)

        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request)
        activity.shown<OpenIeToastDialog>().click(R.id.open_ie_tv)
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(Uri.parse("weixin://dl/chat"), opened.data)

        // With no app for the link, the user is told so.
        shadowOf(activity.application).checkActivities(true)
        shadowOf(view).webViewClient.shouldOverrideUrlLoading(view, request)
        activity.shown<OpenIeToastDialog>().click(R.id.open_ie_tv)
        assertEquals("本机尚未安装该应用哦~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun backOnAPromptReportsItsCloseOnce() {
        var closes = 0
        val prompt = OpenIeToastDialog(object : OpenIeToastDialog.ToastCallback {
            override fun onOpenIe() {}
            override fun onClose() { closes++ }
        }, "网页想要打开其他应用，是否允许？", "取消", "打开")
        prompt.show(activity.supportFragmentManager, null)
        idle()
        // Back arrives as a down and then an up event; onClose must run once across both, not once
        // per event.
        prompt.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        prompt.dialog!!.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertEquals(1, closes)
    }

    /**
     * Sends a down at fromY, moves times a move to toY, then an up. Each repeated move counts as a
     * step, as the brightness and volume numbers below show.
     */
    private fun swipe(view: View, fromY: Float, toY: Float, moves: Int) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 10f, fromY, 0))
        repeat(moves) { view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_MOVE, 10f, toY, 0)) }
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_UP, 10f, toY, 0))
    }

    @Test
    fun fullScreenVideoEdgeSwipesChangeBrightnessAndVolume() {
        // The view the page hands over for full screen.
        val video = FrameLayout(activity)
        var hidden = false
        shadowOf(screen.web()).webChromeClient.onShowCustomView(video, object : android.webkit.WebChromeClient.CustomViewCallback {
            override fun onCustomViewHidden() { hidden = true }
        })
        val fragment = screen.page()!!
        // The video goes into the fragment's full-screen frame and the activity asks for
        // landscape.
        assertEquals(video, fragment.fullScreenFrame.getChildAt(0))
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.requestedOrientation)
        // The window turns without being made again (its pages stay) and hides its bottom bar.
        screen.configurationChange(Configuration(activity.resources.configuration).apply { orientation = Configuration.ORIENTATION_LANDSCAPE })
        assertEquals(activity, screen.get())
        assertEquals(View.GONE, activity.bottomView.visibility)

        // Brightness starts at 100 of 255.
        activity.window.attributes = activity.window.attributes.apply { screenBrightness = 100 / 255f }
        // Three upward moves on the left edge add 5 each, 100 to 115; one move down takes 5 off,
        // giving 110. Adding 0.5 before toInt rounds the float back to whole steps.
        swipe(fragment.viewLeft, 500f, 400f, 3)
        assertEquals(115, (activity.window.attributes.screenBrightness * 255 + 0.5f).toInt())
        swipe(fragment.viewLeft, 500f, 600f, 1)
        assertEquals(110, (activity.window.attributes.screenBrightness * 255 + 0.5f).toInt())

        val audio = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0)
        // Five upward moves on the right edge raise music volume by one, from 7 to 8.
        swipe(fragment.viewRight, 500f, 400f, 5)
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        // The volume keys set 3 between two swipes: the next swipe goes on from 3.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0)
        swipe(fragment.viewRight, 500f, 400f, 5)
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC))

        // Back leaves full screen before it goes back in the page.
        activity.onBackPressed()
        // The page's callback hears that the custom view was hidden, the frame is hidden, and no
        // window closes.
        assertTrue(hidden)
        assertEquals(View.GONE, fragment.fullScreenFrame.visibility)
        assertEquals(1, activity.windowFragments.size)
    }
}
