/*
 * Renders the QR code dialog with native graphics, so its bitmap has real pixels that ZXing can
 * decode. The test waits for the asynchronously drawn image, checks that the code still reads as
 * the link with the logo over it, then saves it and checks for exactly one file, a toast and a
 * closed dialog.
 */
package app.dialog

import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.View
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import com.google.zxing.BinaryBitmap
import com.google.zxing.RGBLuminanceSource
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valmevik.browser.R
import com.valmevik.browser.util.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The share menu's QR code of the page link: shown with the logo, saved to the gallery. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class QrCodeDialogTest {

    @Test
    fun showsTheLinkCodeAndSavesIt() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val dialog = QrCodeDialog("https://example.com/page")
        dialog.show(activity.supportFragmentManager, null)
        // The drawable is read fresh on every call, because the image view is filled in later.
        val image = { dialog.requireView().findViewById<ImageView>(R.id.erweima_iv).drawable }
        // Polls for up to about five seconds, idling the main looper between tries.
        for (i in 0 until 100) {
            shadowOf(Looper.getMainLooper()).idle()
            if (image() != null) break
            Thread.sleep(50)
        }
        val bitmap = (image() as BitmapDrawable).bitmap
        val pixels = IntArray(bitmap.width * bitmap.height)
        bitmap.getPixels(pixels, 0, bitmap.width, 0, 0, bitmap.width, bitmap.height)
        // The ARGB pixels are binarized and decoded, so the check covers what the code encodes,
        // not just that an image is there.
        val code = BinaryBitmap(HybridBinarizer(RGBLuminanceSource(bitmap.width, bitmap.height, pixels)))
        assertEquals("https://example.com/page", QRCodeReader().decode(code).text)

        dialog.requireView().findViewById<View>(R.id.erweima_save_tv).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The save folder must hold exactly one file; a missing folder makes listFiles null and
        // fails the test.
        assertEquals(1, File(FileUtils.getDefaultPath(), "demouser").listFiles()!!.size)
        assertTrue(activity.supportFragmentManager.fragments.any { it is ToastDialog })
        assertTrue(activity.supportFragmentManager.fragments.none { it is QrCodeDialog })
    }
}
