/*
 * Checks the resource sniffer screen by feeding its web view client the calls a loading page would
 * make, then reading the list adapter, tapping rows and waiting on real downloads. sniff is the
 * common start: it points SniffingWebActivity at the page, opens it, and replays onPageStarted,
 * one request per resource and onPageFinished on WebSniffer's web view. The download tests
 * register OkDownload's content provider and free space with ShadowStatFs before sniffing.
 * download then polls the main looper until the caller's condition holds. The backend is started
 * once for the class, and every address is built on the base it returns.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.webkit.WebResourceRequest
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.dialog.SniffImageDialog
import app.dialog.ToastDialog
import backend.MiaBackend
import com.liulishuo.okdownload.DownloadMonitor
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.OkDownload
import com.liulishuo.okdownload.OkDownloadProvider
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.util.DataSource
import sniffer.WebSniffer
import java.io.File
import java.io.IOException
import java.time.Duration
import java.util.concurrent.atomic.AtomicInteger

/**
 * The sniffer lists the audio and images among the resources a page loads (the test plays the web
 * view's part: Robolectric's web view loads nothing), plays or shows a row on a tap, and downloads
 * from the Mia backend stand-in's static files on this machine.
 */
@RunWith(RobolectricTestRunner::class)
class SniffingWebActivityTest {
    companion object {
        /**
         * Started once per class in the companion. The static paths below are appended to the
         * returned base with no separator.
         */
        private val base = MiaBackend(MiaBackend.appKeys()).start()
    }

    private val page = base + "static/page.html"
    private val audio = base + "static/bg.wav"
    private val image = base + "static/blue.png"
    private val mainLooper = shadowOf(Looper.getMainLooper())

    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        // Only the page itself counts as a main-frame request; the script, audio and image are
        // sub-resources.
        override fun isForMainFrame() = url == page
        override fun isRedirect() = false
        override fun hasGesture() = false
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    /** Opens the screen on the page and reports its resources, as the web view does while it loads. */
    private fun sniff(audio: String = this.audio, image: String = this.image): SniffingWebActivity {
        // Set before the build so the screen loads this page, which the assertion below confirms
        // through the web view's shadow.
        SniffingWebActivity.url = page
        val activity = Robolectric.buildActivity(SniffingWebActivity::class.java).setup().get()
        val view = WebSniffer.getInstance().webView
        assertEquals(page, shadowOf(view).lastLoadedUrl)
        val client = shadowOf(view).webViewClient
        client.onPageStarted(view, page, null)
        // The audio address is reported twice and the script once, yet the first test expects
        // exactly one audio row and one image row. So repeats and the script are left out of the
        // list.
        for (url in listOf(page, base + "static/app.js", audio, image, audio)) client.shouldInterceptRequest(view, request(url))
        client.onPageFinished(view, page)
        // Three seconds of main-looper time let any delayed work after the page finishes run
        // before the list is read.
        mainLooper.idleFor(Duration.ofSeconds(3))
        return activity
    }

    /**
     * The row's view at an adapter position; the !! throws when that row is not laid out.
     */
    private fun row(activity: SniffingWebActivity, position: Int) =
        activity.findViewById<RecyclerView>(R.id.sniffing_rv).findViewHolderForAdapterPosition(position)!!.itemView

    @Test
    fun listsTheAudioAndImagesThePageLoads() {
        val activity = sniff()
        // Type 1 marks audio and type 2 an image, in the order first reported.
        assertEquals(listOf(1 to audio, 2 to image), activity.adapter!!.data.map { it.type to it.url })
        assertEquals("bg", row(activity, 0).findViewById<TextView>(R.id.tv_title).text.toString())
        // The audio row is titled by its file name without the extension, so bg.wav gives "bg".
        // The image row gets a numbered title instead.
        assertEquals("图片-1", row(activity, 1).findViewById<TextView>(R.id.tv_title).text.toString())
    }

    @Test
    fun imageRowOpensTheViewerAndAudioRowPlays() {
        // Registers the audio address with Robolectric's media player so preparing it succeeds,
        // with a 1000 ms duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(audio), ShadowMediaPlayer.MediaInfo(1000, 0))
        val activity = sniff()
        row(activity, 1).performClick()
        mainLooper.idle()
        val viewer = activity.supportFragmentManager.fragments.filterIsInstance<SniffImageDialog>().single()
        assertEquals(image, viewer.currentUrl)
        // An image tap opens the viewer without selecting anything, so selectedIndex stays -1 and
        // the list still holds both rows.
        assertEquals(-1, activity.adapter!!.selectedIndex)
        assertEquals(2, activity.adapter!!.itemCount)

        viewer.dismiss()
        row(activity, 0).performClick()
        // The audio tap, made after the viewer is dismissed, selects row 0.
        assertEquals(0, activity.adapter!!.selectedIndex)
    }

    @Test
    fun downloadsTheAudioAndTheImageFromTheServer() {
        // What the device gives OkDownload: its provider's context, and free space to allocate the files in.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        ShadowStatFs.registerStats(FileUtils.getDefaultPath(), 1000, 1000, 1000)
        val activity = sniff()
        // The files the backend serves, read relative to the working directory. The test must
        // therefore run from the directory holding stubs.
        val served = File("stubs/server/backend/static")
        // The audio is saved in the download folder as bg.mp3 even though the served file is
        // bg.wav; only the bytes are compared.
        val song = File(FileUtils.getDefaultPath(), "download/bg.mp3")
        // Done once the end toast shows (after start's): the next task may reuse the finished one's id.
        download(activity, 0) { song.length() == File(served, "bg.wav").length() && toasts(activity) == 2 }
        assertArrayEquals(File(served, "bg.wav").readBytes(), song.readBytes())

        // Images go to a Mia_Browser folder in the public pictures directory. The wait below needs
        // that folder to hold exactly one file.
        val gallery = File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Mia_Browser")
        download(activity, 1) { gallery.listFiles()?.singleOrNull()?.length() == File(served, "blue.png").length() }
        assertArrayEquals(File(served, "blue.png").readBytes(), gallery.listFiles()!!.single().readBytes())
    }

    @Test
    fun audioThatCannotBeOpenedLeavesTheScreenUsable() {
        ShadowMediaPlayer.addException(DataSource.toDataSource(audio), IOException("Prepare failed"))
        val activity = sniff()
        row(activity, 0).performClick()
        assertFalse(activity.isFinishing)
    }

    @Test
    fun failedDownloadsAreNotReportedAsDone() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        ShadowStatFs.registerStats(FileUtils.getDefaultPath(), 1000, 1000, 1000)
        val ends = AtomicInteger()
        // Counts every task end, whether it succeeded or failed, so each wait below stops once its
        // download has ended.
        OkDownload.with().monitor = object : DownloadMonitor {
            override fun taskStart(task: DownloadTask) {}
            override fun taskDownloadFromBreakpoint(task: DownloadTask, info: BreakpointInfo) {}
            override fun taskDownloadFromBeginning(task: DownloadTask, info: BreakpointInfo, cause: ResumeFailedCause?) {}
            override fun taskEnd(task: DownloadTask, cause: EndCause, realCause: Exception?) { ends.incrementAndGet() }
        }
        try {
            // Both addresses name files the backend does not serve, so both downloads end without
            // a file.
            val activity = sniff(base + "static/gone.mp3", base + "static/gone.png")
            download(activity, 0) { ends.get() == 1 }
            download(activity, 1) { ends.get() == 2 }
            mainLooper.idle()
            val texts = activity.supportFragmentManager.fragments.filterIsInstance<ToastDialog>()
                .map { it.requireView().findViewById<TextView>(R.id.toast_text).text.toString() }
            // Only the two start toasts are showing; neither failed download adds a toast of its
            // own.
            assertEquals(listOf("开始下载", "开始下载"), texts)
        } finally {
            // Cleared in finally because OkDownload.with() returns a shared instance, and later
            // tests would otherwise keep counting into this monitor.
            OkDownload.with().monitor = null
        }
    }

    /**
     * Counts ToastDialog fragments without idling first, so the caller's polling loop does the
     * idling.
     */
    private fun toasts(activity: SniffingWebActivity) = activity.supportFragmentManager.fragments.count { it is ToastDialog }

    /** Taps the row's download with storage granted, and waits for the file. */
    private fun download(activity: SniffingWebActivity, position: Int, done: () -> Boolean) {
        // Granted before every tap, so the download row finds storage access already given.
        shadowOf(activity.application).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        row(activity, position).findViewById<TextView>(R.id.download_image).performClick()
        val start = System.currentTimeMillis()
        // Polls every 50 ms for at most 15 seconds, running the main looper each round so download
        // callbacks and toasts reach the screen. The assertion after the loop fails the test on a
        // timeout.
        while (!done() && System.currentTimeMillis() - start < 15000) {
            mainLooper.idle()
            Thread.sleep(50)
        }
        assertTrue(done())
    }
}
