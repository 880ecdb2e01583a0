/*
 * Tests the tools around the home page's search box. It covers voice search, the scan icon and the
 * CaptureActivity it starts, the refused camera permission, and the navigation and window buttons.
 * Two system properties feed the recogniser and the camera: stub.nui.text gives the recognised
 * text, and stub.camera.picture gives the path of an image file. cameraSees writes a QR code into
 * that image. scanFromHome grants the permissions, taps the icon and builds the scan screen from
 * the intent the page started. clear removes both properties after each test.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.content.pm.PackageManager
import android.view.MotionEvent
import app.dialog.ScanResultDialog
import com.alibaba.idst.nui.NativeNui
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import com.valmevik.browser.zxingUtil.CaptureActivity
import org.junit.After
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
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The home page's tools: voice search, the scan icon and the screen it opens, the bottom buttons. */
@RunWith(RobolectricTestRunner::class)
class HomePageToolsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() { MiaTestBackend.ensureStarted() }
    }

    private val app = RuntimeEnvironment.getApplication()
    private val page = System.getProperty("mia.host") + "static/page.html"

    @After
    fun clear() {
        System.clearProperty("stub.nui.text")
        // A later test that never calls cameraSees therefore gets no picture, which the no-code
        // test depends on.
        System.clearProperty("stub.camera.picture")
    }

    /** Taps the icon at the right end of the search box. */
    private fun MiaSearchEntranceActivity.tapBoxIcon() {
        val edit = capsule.searchEdit
        // Aims at the middle of the right drawable: width minus right padding minus half the icon.
        // With a 1000 px box, 20 px padding and a 48 px icon, x is 956.
        val x = (edit.width - edit.paddingRight - edit.compoundDrawables[2].intrinsicWidth / 2).toFloat()
        // A DOWN followed by an UP at the same point makes a tap on the icon.
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) edit.onTouchEvent(MotionEvent.obtain(0, 0, action, x, edit.height / 2f, 0))
        idle()
    }

    /** The camera stand-in's picture: a QR code of [text], as a grey PGM file. */
    private fun cameraSees(text: String) {
        // A 200 by 200 bit matrix; naming UTF-8 keeps the Chinese text in scannedTextIsCopied
        // intact through the code.
        val code = QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200, mapOf(EncodeHintType.CHARACTER_SET to "UTF-8"))
        val file = File.createTempFile("qrcode", ".pgm").apply { deleteOnExit() }
        // P5 is binary greyscale PGM: the header gives width, height and a maximum of 255, then
        // one byte follows for each pixel, row by row.
        file.outputStream().use { out ->
            out.write("P5\n200 200\n255\n".toByteArray())
            // Dark modules are written as 0 and light ones as 255; code[x, y] takes the column
            // first, so y outside and x inside writes row by row.
            for (y in 0 until 200) for (x in 0 until 200) out.write(if (code[x, y]) 0 else 255)
        }
        System.setProperty("stub.camera.picture", file.path)
    }

    /** The scan screen as the scan icon opens it, once the camera may be used. */
    private fun scanFromHome(): CaptureActivity {
        // With the camera and storage granted, the icon starts the scan screen instead of a
        // permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val home = startHome()
        home.tapBoxIcon()
        val started = shadowOf(home).nextStartedActivity
        assertEquals(CaptureActivity::class.java.name, started.component!!.className)
        // The scan screen is built from the started intent, so it gets the extras the home page
        // gave it.
        return Robolectric.buildActivity(CaptureActivity::class.java, started).setup().get()
    }

    @Test
    fun voiceSearchSearchesTheRecognisedText() {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO)
        System.setProperty("stub.nui.text", "天气预报")
        // The recogniser is one for the process, and an earlier test's page may still hold it.
        NativeNui.GetInstance().release()
        val home = startHome()
        // The test waits until setParams returns SUCCESS, which holds it until this page has the
        // recogniser ready.
        until { NativeNui.GetInstance().setParams("{}") == NativeNui.SUCCESS }
        // With the keyboard up and the box empty, the icon is the microphone.
        home.keyboardUp()
        // The box itself is also told that the keyboard is up, besides the page.
        home.capsule.searchEdit.setSoftKeyboardShown(true)
        home.tapBoxIcon()
        until { shadowOf(home).peekNextStartedActivity() != null }
        // The recognised text from stub.nui.text has four characters and gives twelve escapes in
        // the page's searchUrlFormat.
        assertEquals(String.format(home.searchUrlFormat, "%E5%A4%A9%E6%B0%94%E9%A2%84%E6%8A%A5"), home.openedWindow().urlStart)
    }

    @Test
    fun aScannedLinkOpensInAWindow() {
        cameraSees(page)
        val scan = scanFromHome()
        val result = scan.shown<ScanResultDialog>()
        // The dialog shows exactly the text that was encoded, so nothing was lost in the QR round
        // trip.
        assertEquals(page, result.requireView().findViewById<android.widget.TextView>(R.id.tv_result).text.toString())
        result.click(R.id.open_web)
        val started = shadowOf(scan).nextStartedActivity
        assertEquals(WindowFragmentActivity::class.java.name, started.component!!.className)
        assertEquals(page, started.getParcelableExtra<com.valmevik.lib.database.mia.entity.Window>("key_extra_window")!!.urlStart)
        // Opening the link also finishes the scan screen.
        assertTrue(scan.isFinishing)
    }

    @Test
    fun scannedTextIsCopied() {
        cameraSees("米娅浏览器")
        val scan = scanFromHome()
        scan.shown<ScanResultDialog>().click(R.id.copy_text)
        assertEquals("米娅浏览器", clipboardText())
        assertEquals("复制成功~", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aPictureWithoutACodeClosesTheScanScreen() {
        val scan = scanFromHome()
        // No picture is set, so nothing decodes; the scan_none toast shows and the screen
        // finishes.
        assertEquals(app.getString(R.string.scan_none), ShadowToast.getTextOfLatestToast())
        assertTrue(scan.isFinishing)
    }

    @Test
    fun withoutTheCameraPermissionTheScanScreenStaysShut() {
        val home = startHome()
        home.tapBoxIcon()
        // Without the grant, the icon starts the platform's permission request instead of the scan
        // screen.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).nextStartedActivity.action)
        val request = shadowOf(home).lastRequestedPermission
        // One denial is given per requested permission, in an array as long as the request.
        home.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_DENIED })
        idle()
        assertEquals("该功能需要相机权限才能正常使用哦~", ShadowToast.getTextOfLatestToast())
        // After the denial nothing else was started.
        assertNull(shadowOf(home).nextStartedActivity)
    }

    @Test
    fun navigationAndWindowButtonsOpenTheirScreens() {
        val home = startHome()
        home.click(R.id.navigation)
        // nextStarted takes each button's intent from the queue in turn.
        assertEquals(NavigationActivity::class.java.name, home.nextStarted())
        home.click(R.id.window)
        assertEquals(WindowGridActivity::class.java.name, home.nextStarted())
    }
}
