/*
 * Base for dialogs that fill the screen and can't be closed by the back key or an outside tap;
 * subclasses supply the content. show() builds a transaction committed with state loss allowed,
 * and any exception it raises is swallowed, so callers never see an error.
 */
package app.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.valmevik.browser.R

/**
 * 基础弹框使用的
 *
 */
open abstract class FullScreenDialogFragment : DialogFragment() {
    //dialog全屏
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.Dialog)
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)

        dialog.window?.let {
            it.decorView.setPadding(0, 0, 0, 0)
            it.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            it.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }
        return dialog
    }

    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.remove(this).commitAllowingStateLoss()
            // The tag passed to show is not used; the fragment is always added with a null tag.
            ft.add(this, null)
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }
}
