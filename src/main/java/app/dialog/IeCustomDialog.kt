/*
 * Lets the user edit a custom identification string kept in user preferences. The field is
 * pre-filled with any stored value, OK saves a non-blank entry and closes, and the close button or
 * a tap on the root view closes without saving. The four lateinit views are looked up before any
 * listener is attached, so they are valid only from onViewCreated onward.
 */
package app.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.browser.ui.SoundClickListener
import app.util.ViewClickUtil
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib

class IeCustomDialog : PermissionDialog() {

    lateinit var closeTv: TextView
    lateinit var okTv: TextView
    lateinit var layoutAll: ConstraintLayout
    lateinit var bookFileNameEt: AppCompatEditText


    /**
     * This handler does nothing and is given to the content panel, so taps on the panel do not
     * reach the root view's dismiss handler.
     */
    class IeLayoutClickListener : SoundClickListener {
        override fun doClick(v: View) {

        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_ie_custom, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeTv = view.findViewById(R.id.close_tv)
        okTv = view.findViewById(R.id.ok_tv)
        layoutAll = view.findViewById(R.id.layout_all)
        bookFileNameEt = view.findViewById(R.id.book_file_name_et)

        ViewClickUtil.setClickListener(layoutAll, IeLayoutClickListener())
        ViewClickUtil.setClickListener(view, object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })

        // The !! requires the stored value to be non-null, and an empty value leaves the field as
        // inflated.
        if (MiaLib.preference().user().ieIdentificationCustom!!.isNotEmpty()) {
            bookFileNameEt.setText(MiaLib.preference().user().ieIdentificationCustom)
        }
        ViewClickUtil.setClickListener(closeTv, object : SoundClickListener {
            override fun doClick(v: View) {
                dismiss()
            }

        })

        ViewClickUtil.setClickListener(okTv, object : SoundClickListener {
            override fun doClick(v: View) {
                // Blankness is judged on trimmed text, so "   " shows a toast and keeps the dialog
                // open. " ab " passes and is saved with its spaces, because the untrimmed text is
                // stored.
                if (TextUtils.isEmpty(bookFileNameEt.text.toString().trim())) {

                    ToastDialog(
                        R.drawable.edit_name_succeed,
                        R.string.no_null
                    ).show(requireActivity().supportFragmentManager, null)

                    return
                }

                MiaLib.preference().user().ieIdentificationCustom = bookFileNameEt.text.toString()
                dismiss()
            }

        })

    }

}
