/*
 * Short-lived dialog that shows an image and a text resource, with an action button that appears
 * only when a callback is given. After onViewCreated it starts a coroutine in the inherited scope
 * that waits one second and then dismisses the dialog. The defaults show the edit_name_succeed
 * image with the toast_phone_code_null text.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valmevik.browser.R
import app.util.setSingleClickListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class ToastDialog @JvmOverloads constructor(
        @DrawableRes private val imageRes : Int = R.drawable.edit_name_succeed,
        @StringRes private val textRes : Int = R.string.toast_phone_code_null,
        private val callback: ToastCallback? = null) : PermissionDialog() {
    private lateinit var toastIv: ImageView
    private lateinit var toastText: TextView
    private lateinit var tvToastBtn: TextView

    override fun onCreateView(inflater: LayoutInflater, group: ViewGroup?, bundle: Bundle?): View {
        return inflater.inflate(R.layout.dialog_toast, group, false)
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        toastIv = view.findViewById(R.id.toast_iv)
        toastText = view.findViewById(R.id.toast_text)
        tvToastBtn = view.findViewById(R.id.tv_toast_btn)
        toastIv.setImageResource(imageRes)
        toastText.setText(textRes)

        // Without a callback, the button keeps the visibility set in the layout and has no click
        // handler.
        if (callback != null) {
            tvToastBtn.visibility = View.VISIBLE
            tvToastBtn.setSingleClickListener {
                callback.onAction()
            }
        }

        /**
         * 提示 1s后消失
         */
        launch(Dispatchers.Main) {
            try {
                delay(1000)
            } catch (e: Throwable) {
                // If the delay throws, for example because the scope was cancelled, the coroutine
                // ends without dismissing.
                return@launch
            }
            try {
                // The state-loss variant avoids the IllegalStateException a plain dismiss throws
                // after state is saved, and any other error is ignored so the coroutine can
                // finish.
                dismissAllowingStateLoss()
            } catch (ignore: Throwable) {

            }
        }
    }

    interface ToastCallback {
        fun onAction()
    }
}
