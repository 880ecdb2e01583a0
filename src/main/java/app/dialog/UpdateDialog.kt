/*
 * Asks the user whether to update, showing a title and description from the stored version record
 * parsed with Gson. Confirming closes this dialog and opens DownloadDialog, which reads the same
 * record itself. Cancelling closes the dialog, calls the optional callback and sends an analytics
 * event, except when the record is missing or force_update is 8; in those cases cancel does
 * nothing. With force_update 8, the back key closes the dialog and, if a callback was given,
 * finishes the activity.
 */
package app.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.browser.ui.SafeClickListener
import com.aigestudio.log.Log
import com.google.gson.Gson
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.ConfigSysBean
import com.umeng.analytics.MobclickAgent

class UpdateDialog(private val dismissCallback: OnDismissListener? = null) : BaseDialog(),
        SafeClickListener {

    private lateinit var cancelButton: TextView
    private lateinit var okButton: TextView
    private lateinit var updateTag: TextView
    private lateinit var descText: TextView
    /**
     * Stays null when the stored record cannot be parsed, which makes the cancel button do
     * nothing.
     */
    private var lastVersion: ConfigSysBean.LastVersionBean? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_update, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.setOnTouchListener(null)

        cancelButton = view.findViewById(R.id.cancel_update_tv)
        okButton = view.findViewById(R.id.ok_update_tv)
        updateTag = view.findViewById(R.id.update_tag)
        descText = view.findViewById(R.id.tv_desc)

        cancelButton.setOnClickListener(this)
        okButton.setOnClickListener(this)

        try {
            val cfg = MiaLib.preference().user().configVersion

            // Parse failures are swallowed, so the title and description keep whatever text the
            // layout gives them.
            lastVersion = Gson().fromJson(cfg.toString(), ConfigSysBean.LastVersionBean::class.java)
            Log.with("code=" + lastVersion?.force_update).e()
            updateTag.text = lastVersion?.force_update_title + ""
            descText.text = lastVersion?.description
        } catch (e: Exception) {
        }

        if (lastVersion != null && lastVersion?.force_update == 8) {
            // The listener returns false, so the back event is not consumed and the dialog's own
            // back handling can still run after this.
            dialog?.setOnKeyListener { dialog, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dismissAllowingStateLoss()
                    if (dismissCallback != null) {
                        // Whether a callback was passed decides whether a forced update's back
                        // press also closes the whole activity.
                        requireActivity().finish()
                    }
                }
                false
            }
        }
    }

    override fun doClick(v: View) {
        when (v.id) {
            R.id.ok_update_tv -> {
                dismiss()
                DownloadDialog().show(requireActivity().supportFragmentManager, null)
            }
            R.id.cancel_update_tv -> {
                // A forced update cannot be declined; the dialog stays open.
                if (lastVersion?.force_update == 8) {
                    return
                }
                if (lastVersion == null) {
                    return
                }
                dismiss()
                dismissCallback?.onDismiss()

                //友盟统计
                val entryValue = "失败"
                // entryValue is a fixed non-empty string, so the branch that sends it with the
                // event is the one that always runs.
                if (TextUtils.isEmpty(entryValue)) {
                    MobclickAgent.onEvent(requireContext(), "setupabout_update_result")
                } else {
                    MobclickAgent.onEvent(requireContext(), "setupabout_update_result", entryValue)
                }
            }
        }
    }

    /**
     * Called after the user declines a non-forced update and the dialog has been dismissed.
     */
    interface OnDismissListener {
        fun onDismiss()
    }
}
