/*
 * Shows a full-screen loading dialog that cannot be cancelled, with a message taken from a string
 * resource and an image that moves up 30 pixels and back, forever.
 */
package app.dialog

import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.valmevik.browser.R

class LoadingDialog(private val messageResId: Int = R.string.feed_loading) : BaseDialog() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext(), R.style.dialogStyleNoBg)
        dialog.setCanceledOnTouchOutside(false)
        // Neither a touch outside nor the back key closes it, so only code that calls dismiss
        // removes it.
        dialog.setCancelable(false)

        val window = dialog.window
        if (null != window) {
            // Zero decor padding plus MATCH_PARENT size makes the dialog cover the whole screen
            // with no inset.
            window.decorView.setPadding(0, 0, 0, 0)
            window.attributes.width = ViewGroup.LayoutParams.MATCH_PARENT
            window.attributes.height = ViewGroup.LayoutParams.MATCH_PARENT
        }

        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_loading, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.loading_text).setText(messageResId)

        val loadingImg = view.findViewById<ImageView>(R.id.loading_img)
        // The keyframes start and end at the image's own offset, so each one-second cycle returns
        // to its rest position and the repeats join smoothly.
        ObjectAnimator.ofFloat(loadingImg, "translationY", loadingImg.translationY, -30f, loadingImg.translationY).run {
            duration = 1000
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }
}
