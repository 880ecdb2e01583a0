/*
 * Handles taps on preset avatars in CameraDialog's grid. Type 1 passes the position, the full
 * headList and the URL to PhotoDialog, then closes the camera dialog. Any other type sends the URL
 * to the server on IoScope and, on success, stores the returned user and reports code 100.
 */
package app.dialog

import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import coroutine.IoScope
import kotlinx.coroutines.launch

class HeadSelectHandler(private val dialog: CameraDialog) : CameraDialog.UserHeadAdapter.OnHeadSelectListener {
    override fun onHeadSelected(position: Int, headUrl: String, type: Int) {
        if (type == 1) {
            val dialogFragment = PhotoDialog(position, dialog.headList, headUrl, HeadCropCallback(dialog))
            dialogFragment.show(dialog.requireActivity().supportFragmentManager, null)
            dialog.dismiss()
        } else {
            IoScope.launch {
                // Only the avatar argument is set. A null result leaves the dialog open and
                // reports nothing.
                val bean = MiaLib.http().mia().updateUserInfo(null, null, null, null, headUrl)
                Log.with("===============================$bean").e()
                if (bean != null) {
                    MiaLib.preference().user().setUserInfo(bean.toString())
                    Log.with("获取到用户信息：$bean").i()

                    dialog.cameraBack?.onResult(100)
                    dialog.dismiss()
                }
            }
        }

    }
}
