/*
 * Shows a two-button prompt whose message and button labels can be replaced by constructor
 * arguments. Cancel reports onClose and the open button reports onOpenIe, and each then dismisses
 * the dialog. A back-key release also reports onClose. With the no-argument constructor there is
 * no callback, so the buttons only dismiss and the layout's own texts stay.
 */
package app.dialog

import android.content.DialogInterface
import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.browser.ui.SoundClickListener
import com.valmevik.browser.R

class OpenIeToastDialog : PermissionDialog, SoundClickListener {


    /**
     * Nullable; every use goes through a null check, so a dialog without a callback still closes
     * normally.
     */
    @JvmField
    val toastCallback: ToastCallback?
    @JvmField
    val toastText: String
    @JvmField
    val cancelText: String
    @JvmField
    val okText: String

    /**
     * All texts are empty here, so each check in onViewCreated skips its assignment and the
     * layout's default strings are shown.
     */
    constructor() {
        toastCallback = null
        this.toastText = ""
        this.cancelText = ""
        this.okText = ""
    }

    constructor(toastCallback: ToastCallback?, toastText: String, cancelText: String, okText: String) {
        this.toastCallback = toastCallback
        this.toastText = toastText
        this.cancelText = cancelText
        this.okText = okText
    }


    /**
     * The callback is notified before dismiss in both branches, so it runs while the dialog is
     * still attached.
     */
    override fun doClick(v: View) {
        when (v.id) {
            R.id.cancel_tv -> {
                toastCallback?.onClose()
                dismiss()
            }
            R.id.open_ie_tv -> {
                toastCallback?.onOpenIe()
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_off_ie_toast, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.cancel_tv).setOnClickListener(this)
        view.findViewById<TextView>(R.id.open_ie_tv).setOnClickListener(this)
        // An empty string means keep the layout's text; only non-empty values overwrite it.
        if (!TextUtils.isEmpty(toastText)) {
            view.findViewById<TextView>(R.id.toast_text_tv).text = toastText
        }
        if (!TextUtils.isEmpty(cancelText)) {
            view.findViewById<TextView>(R.id.cancel_tv).text = cancelText
        }
        if (!TextUtils.isEmpty(okText)) {
            view.findViewById<TextView>(R.id.open_ie_tv).text = okText
        }
        // Back reports onClose once, on its key-up, but returns false, so default back handling
        // still closes the dialog.
        dialog?.setOnKeyListener { dialogInterface: DialogInterface?, keyCode: Int, keyEvent: KeyEvent? ->
            if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent?.action == KeyEvent.ACTION_UP) {
                // 点击返回键时回调关闭
                toastCallback?.onClose()
            }
            false
        }
    }


    interface ToastCallback {
        fun onOpenIe()
        fun onClose()
    }
}
