package com.valmevik.browser.zxingUtil

import android.os.Bundle
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.browser.ui2.BasePermissionActivity
import app.dialog.ScanResultDialog
import camera.CameraPreview
import com.google.zxing.BinaryBitmap
import com.google.zxing.PlanarYUVLuminanceSource
import com.google.zxing.ReaderException
import com.google.zxing.common.HybridBinarizer
import com.google.zxing.qrcode.QRCodeReader
import com.valmevik.browser.R

/**
 * The scan screen: reads a QR code with ZXing from the camera's preview frame and shows what it holds in
 * ScanResultDialog, closing with it. When the frame holds no code, it says so and closes.
 */
class CaptureActivity : BasePermissionActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = CameraPreview.takeFrame()?.let { decode(it) }
        if (text == null) {
            Toast.makeText(this, R.string.scan_none, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        val dialog = ScanResultDialog(text)
        dialog.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_DESTROY) finish()
        })
        dialog.show(supportFragmentManager, null)
    }

    private fun decode(frame: CameraPreview): String? = try {
        val source = PlanarYUVLuminanceSource(frame.data, frame.width, frame.height, 0, 0, frame.width, frame.height, false)
        QRCodeReader().decode(BinaryBitmap(HybridBinarizer(source))).text
    } catch (e: ReaderException) {
        null
    }
}
