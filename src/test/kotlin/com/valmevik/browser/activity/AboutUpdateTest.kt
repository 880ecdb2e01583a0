/*
 * Tests the about page against a MiaBackend that serves a temporary copy of the stub data, with
 * `last_version` rewritten to offer version code 2 as a forced update whose download URL points at
 * the backend's own `static/bg.wav`. The companion saves any existing `mia.host`, points it at the
 * backend, and restores it afterwards. `aboutPage` fetches the config, stores `last_version` in
 * preferences and only then builds AboutActivity, so the page reads the offered version from
 * there. Each test covers one path: the version text and agreement link, a download that
 * completes, a download that breaks and is retried, and a check against an equal version.
 */
package com.valmevik.browser.activity

import android.content.Intent
import android.widget.TextView
import androidx.core.content.FileProvider
import app.dialog.DownloadDialog
import app.dialog.UpdateDialog
import backend.MiaBackend
import com.liulishuo.okdownload.OkDownloadProvider
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import com.sun.net.httpserver.HttpServer
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import org.robolectric.shadows.ShadowToast
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.atomic.AtomicBoolean
import java.nio.file.Files

/**
 * The about page: version and channel, the agreement page, and the update check against a backend
 * whose data file offers version 2 (the app is version 1), downloaded from the backend itself.
 */
@RunWith(RobolectricTestRunner::class)
class AboutUpdateTest {
    companion object {
        private var server: MiaBackend? = null
        private var previousHost: String? = null

        @BeforeClass
        @JvmStatic
        fun newerBackend() {
            // The stub files are copied into a temporary directory, so rewriting `data.json`
            // leaves the originals untouched.
            val home = Files.createTempDirectory("backend").toFile()
            File("stubs/server/backend/static").copyRecursively(File(home, "static"))
            // The pattern stops at the first `}`, so it relies on the `last_version` object
            // holding no nested object.
            File(home, "data.json").writeText(File("stubs/server/backend/data.json").readText().replace(
                Regex("\"last_version\": \\{[^}]*\\}"),
                """"last_version": {"version_code": 2, "version_name": "2.0", "force_update": 1, "downloadurl": "{host}static/bg.wav", "description": "新版本", "force_update_title": "发现新版本", "channel_isverfly": 1}"""
            ))
            // Saved so that `stop` can put back the host that was set before this class ran.
            previousHost = System.getProperty("mia.host")
            server = MiaBackend(MiaBackend.appKeys(), home)
            // `start` returns the backend's base URL, which the client then uses as its host.
            System.setProperty("mia.host", server!!.start())
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            server?.stop()
            // Restores the earlier host, or removes the property if there was none.
            previousHost?.let { System.setProperty("mia.host", it) } ?: System.clearProperty("mia.host")
        }
    }

    /** Fetches the config and stores its last version, as the splash does, then opens the page. */
    private fun aboutPage(): AboutActivity {
        val config = runBlocking { MiaLib.http().mia().config() }!!
        // Stores the text of `last_version`; the broken-download test later rewrites the
        // `downloadurl` inside that text.
        MiaLib.preference().user().setConfigVersion(config.last_version.toString())
        return Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    }

    @Test
    fun showsVersionAndOpensTheAgreement() {
        val page = aboutPage()
        // Only the prefix is checked; the text after the underscore is not fixed by this test.
        assertTrue(page.findViewById<TextView>(R.id.about_app_code_tv).text.startsWith("版本号V1.0.0_"))
        page.click(R.id.about_xieyi)
        val started = shadowOf(page).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, started.component!!.className)
        // The agreement screen gets a URL ending in `id=3`.
        assertTrue(started.getStringExtra("url")!!.endsWith("id=3"))
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndOpened() {
        // Android creates the manifest's providers at start, Robolectric when asked; a device has room.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        // Registers 1 << 20 (1,048,576) blocks as total, free and available for "/", so the
        // downloader finds enough space.
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20)
        val page = aboutPage()
        page.click(R.id.update_code_iv)
        // Opening the update dialog and confirming it starts a DownloadDialog.
        page.shown<UpdateDialog>().click(R.id.ok_update_tv)
        // DownloadDialog fetches the package and, once it is whole, opens it.
        var opened: Intent? = null
        // Polls up to 250 times, with 20 ms of real sleep between calls to `idle()`, so the
        // download has about five seconds plus looper time to finish.
        for (i in 0 until 250) {
            idle()
            opened = shadowOf(page).nextStartedActivity
            if (opened != null) break
            Thread.sleep(20)
        }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        // The file name is the offered version code, 2, followed by "update.apk".
        assertTrue(opened.data.toString().endsWith("2update.apk"))
        // Equal lengths show that the whole served file was written to the update folder.
        assertEquals(File("stubs/server/backend/static/bg.wav").length(), File(FileUtils.getDefaultPath(), "update/2update.apk").length())
    }

    @Test
    fun aBrokenDownloadIsReportedAndTheNextTryFetchesThePackageWhole() {
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20)
        // FileProvider keeps the folders of the first app it served; each test's app has its own.
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The package server's downloads break off halfway, as a dropped connection does, until it is mended.
        val apk = ByteArray(4000) { it.toByte() }
        // True while downloads are cut short; the second try sets it to false.
        val broken = AtomicBoolean(true)
        val packages = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/update.apk") { ex ->
                if (ex.requestMethod == "HEAD") {
                    ex.responseHeaders.set("Content-Length", apk.size.toString())
                    ex.sendResponseHeaders(200, -1)
                } else {
                    ex.sendResponseHeaders(200, apk.size.toLong())
                    // The status always promises 4000 bytes. A probe for `bytes=0-0`, or any
                    // request after the server is mended, gets them all; other requests get 2000
                    // bytes and are then closed, which leaves the download short.
                    ex.responseBody.write(apk, 0, if (ex.requestHeaders.getFirst("Range") == "bytes=0-0" || !broken.get()) apk.size else apk.size / 2)
                }
                ex.close()
            }
            start()
        }
        try {
            val page = aboutPage()
            val user = MiaLib.preference().user()
            // Points the stored `downloadurl` at this package server. The pattern expects compact
            // JSON, `"downloadurl":"…"` with no spaces.
            user.configVersion = user.configVersion!!.replace(Regex("\"downloadurl\":\"[^\"]*\""), "\"downloadurl\":\"http://127.0.0.1:${packages.address.port}/update.apk\"")
            page.click(R.id.update_code_iv)
            page.shown<UpdateDialog>().click(R.id.ok_update_tv)
            // Waits for the download-failure toast shown after the short body.
            until { ShadowToast.getTextOfLatestToast() == "下载失败，请稍后重试" }
            // No DownloadDialog may remain that is not already being removed.
            assertTrue(page.supportFragmentManager.fragments.none { it is DownloadDialog && !it.isRemoving })
            // A broken package must not be opened.
            assertNull(shadowOf(page).nextStartedActivity)

            // The second attempt must now fetch all 4000 bytes, as the comparison at the end
            // checks.
            broken.set(false)
            page.click(R.id.update_code_iv)
            page.shown<UpdateDialog>().click(R.id.ok_update_tv)
            until { shadowOf(page).peekNextStartedActivity() != null }
            assertTrue(shadowOf(page).nextStartedActivity.data.toString().endsWith("2update.apk"))
            assertTrue(apk.contentEquals(File(FileUtils.getDefaultPath(), "update/2update.apk").readBytes()))
        } finally {
            // Stopped in `finally`, so the port is released even when an assertion fails.
            packages.stop(0)
        }
    }

    @Test
    fun sameVersionGivesAToast() {
        val app = RuntimeEnvironment.getApplication()
        // The installed version code now equals the offered code, 2, so the check finds nothing
        // newer and shows the `update_app` toast.
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        val page = aboutPage()
        page.click(R.id.update_code_iv)
        assertTrue(page.toasts().contains(page.getString(R.string.update_app)))
    }
}
