/*
 * Passes PhotoDialog's update notice on to the camera dialog's listener as code 100.
 */
package app.dialog

class HeadCropCallback(private val dialog: CameraDialog) : PhotoDialog.UserInfoUpdateListener {
    override fun onUpdated() {
        dialog.cameraBack?.onResult(100)
    }
}
