/*
 * Offers to open the last window in the stored window list. The dialog is itself the click handler
 * for its two buttons and dispatches on view id in doClick. The content panel gets a handler that
 * does nothing, and the root view dismisses. Showing the dialog and each way of leaving it
 * (cancel, open, or tapping outside the panel) are sent to Umeng analytics.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import app.browser.ui.SoundClickListener
import app.util.ViewClickUtil
import com.valmevik.browser.R
import com.valmevik.browser.activity.WindowFragmentActivity
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OffIeDialog : PermissionDialog(), SoundClickListener {

    lateinit var cancelTv: TextView
    lateinit var openIeTv: TextView
    lateinit var layoutAll: ConstraintLayout

    class OffIeLayoutClickListener : SoundClickListener {
        override fun doClick(v: View) {
        }

    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.cancel_tv -> {
                // All three exits log the same event key with different labels, so one event
                // separates cancel, open and close.
                MobclickAgent.onEvent(requireContext(),"openrecoverypop_result_click","取消")

                dismiss()
            }
            R.id.open_ie_tv -> {
                MobclickAgent.onEvent(requireContext(),"openrecoverypop_result_click","打开")

                // Reopen the most recently stored window
                val activity = requireActivity()
                // The list is read on the IO dispatcher. If the list is empty, the index becomes
                // -1, the exception is caught, and nothing opens.
                launch(Dispatchers.IO) {
                    try {
                        WindowFragmentActivity.open(
                            activity,
                            MiaLib.db().mia().window().allWindow[MiaLib.db().mia().window().allWindow.size - 1].urlStart,
                            false
                        )
                    } catch (e: Throwable) {

                    }
                }
                // Runs right after launching, without waiting for the window to open.
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.dialog_off_ie_toast, container, false)


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        cancelTv = view.findViewById(R.id.cancel_tv)
        openIeTv = view.findViewById(R.id.open_ie_tv)

        cancelTv.setOnClickListener(this)
        openIeTv.setOnClickListener(this)


        layoutAll = view.findViewById(R.id.layout_all)
        cancelTv = view.findViewById(R.id.cancel_tv)

        ViewClickUtil.setClickListener(layoutAll, OffIeLayoutClickListener())
        ViewClickUtil.setClickListener(view, object : SoundClickListener {
            override fun doClick(v: View) {
                MobclickAgent.onEvent(requireContext(),"openrecoverypop_result_click","关闭弹窗")

                dismiss()
            }
        })
        // Sent once for each time the view is created.
        MobclickAgent.onEvent(requireContext(),"openrecoverypop_show")

    }

}
