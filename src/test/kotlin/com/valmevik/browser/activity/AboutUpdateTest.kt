package com.valmevik.browser.activity

import android.content.Intent
import android.widget.TextView
import app.dialog.UpdateDialog
import backend.MiaBackend
import com.liulishuo.okdownload.OkDownloadProvider
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.runBlocking
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowStatFs
import java.io.File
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
            val home = Files.createTempDirectory("backend").toFile()
            File("stubs/server/backend/static").copyRecursively(File(home, "static"))
            File(home, "data.json").writeText(File("stubs/server/backend/data.json").readText().replace(
                Regex("\"last_version\": \\{[^}]*\\}"),
                """"last_version": {"version_code": 2, "version_name": "2.0", "force_update": 1, "downloadurl": "{host}static/bg.wav", "description": "新版本", "force_update_title": "发现新版本", "channel_isverfly": 1}"""
            ))
            previousHost = System.getProperty("mia.host")
            server = MiaBackend(MiaBackend.appKeys(), home)
            System.setProperty("mia.host", server!!.start())
        }

        @AfterClass
        @JvmStatic
        fun stop() {
            server?.stop()
            previousHost?.let { System.setProperty("mia.host", it) } ?: System.clearProperty("mia.host")
        }
    }

    /** Fetches the config and stores its last version, as the splash does, then opens the page. */
    private fun aboutPage(): AboutActivity {
        val config = runBlocking { MiaLib.http().mia().config() }!!
        MiaLib.preference().user().setConfigVersion(config.last_version.toString())
        return Robolectric.buildActivity(AboutActivity::class.java).setup().get()
    }

    @Test
    fun showsVersionAndOpensTheAgreement() {
        val page = aboutPage()
        assertTrue(page.findViewById<TextView>(R.id.about_app_code_tv).text.startsWith("版本号V1.0.0_"))
        page.click(R.id.about_xieyi)
        val started = shadowOf(page).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, started.component!!.className)
        assertTrue(started.getStringExtra("url")!!.endsWith("id=3"))
    }

    @Test
    fun newerVersionIsOfferedDownloadedAndOpened() {
        // Android creates the manifest's providers at start, Robolectric when asked; a device has room.
        Robolectric.setupContentProvider(OkDownloadProvider::class.java)
        ShadowStatFs.registerStats("/", 1 shl 20, 1 shl 20, 1 shl 20)
        val page = aboutPage()
        page.click(R.id.update_code_iv)
        page.shown<UpdateDialog>().click(R.id.ok_update_tv)
        // DownloadDialog fetches the package and, once it is whole, opens it.
        var opened: Intent? = null
        for (i in 0 until 250) {
            idle()
            opened = shadowOf(page).nextStartedActivity
            if (opened != null) break
            Thread.sleep(20)
        }
        assertEquals(Intent.ACTION_VIEW, opened!!.action)
        assertTrue(opened.data.toString().endsWith("2update.apk"))
        assertEquals(File("stubs/server/backend/static/bg.wav").length(), File(FileUtils.getDefaultPath(), "update/2update.apk").length())
    }

    @Test
    fun sameVersionGivesAToast() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).versionCode = 2
        val page = aboutPage()
        page.click(R.id.update_code_iv)
        assertTrue(page.toasts().contains(page.getString(R.string.update_app)))
    }
}
