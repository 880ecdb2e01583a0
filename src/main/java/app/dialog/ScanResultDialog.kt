/*
 * Shows a scanned result string in a dialog with two actions: open it in a browser window or copy
 * it. onViewCreated marks the result as a link or as text depending on its prefix, logs that
 * category and wires both action rows to doClick. Opening loads the text directly when it contains
 * "http", and otherwise fills the user's search engine string with the URL-encoded text. Copying
 * puts the text on the clipboard and shows a toast. Either action, or a tap outside the content
 * area, dismisses the dialog.
 */
package app.dialog

import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.valmevik.browser.R
import com.valmevik.browser.activity.WindowFragmentActivity
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent
import app.browser.ui.SoundClickListener
import app.util.setSoundClickListener

/**
 * With the default empty string, the dialog shows an empty result under the text category.
 */
class ScanResultDialog(private val resultString: String = "") : BaseDialog(), SoundClickListener {
    private lateinit var layoutAll : LinearLayout
    private lateinit var openWeb : LinearLayout
    private lateinit var copyText : LinearLayout
    private lateinit var tvResult : TextView
    private lateinit var topType : TextView

    override fun doClick(v: View) {
        when (v.id) {
            R.id.open_web -> {
                val context = requireContext()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(context, "scanresult_visit_click")
                } else {
                    MobclickAgent.onEvent(context, "scanresult_visit_click", "")
                }
                if (tvResult.text.contains("http")) {
                    WindowFragmentActivity.start(requireContext(), tvResult.text.toString(), false)
                } else {
                    // String.format fills the search engine string's placeholder with the encoded
                    // text. Uri.encode escapes spaces and reserved characters so the whole result
                    // stays one query value.
                    WindowFragmentActivity.start(requireContext(), String.format(MiaLib.preference().user().searchEngines.toString(), Uri.encode(tvResult.text.toString())), false)
                }
                dismiss()
            }
            R.id.copy_text -> {
                // The text comes from the view, which onViewCreated set to resultString.
                UserUtil().copyContentToClipboard(tvResult.text.toString(), requireContext())
                val context = requireContext()
                if (TextUtils.isEmpty("")) {
                    MobclickAgent.onEvent(context, "scanresult_copy_click")
                } else {
                    MobclickAgent.onEvent(context, "scanresult_copy_click", "")
                }
                UserUtil().toast(requireContext(), "复制成功~")
                dismiss()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_scan_result, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutAll = view.findViewById<LinearLayout>(R.id.layout_all)
        openWeb = view.findViewById<LinearLayout>(R.id.open_web)
        copyText = view.findViewById<LinearLayout>(R.id.copy_text)
        tvResult = view.findViewById<TextView>(R.id.tv_result)
        topType = view.findViewById<TextView>(R.id.top_type)
        tvResult.text = resultString

        if (resultString.startsWith("http")) {
            val context = requireContext()
            // The literal is non-empty, so the else branch sends the event with the link category
            // as its value.
            if (TextUtils.isEmpty("链接")) {
                MobclickAgent.onEvent(context, "scan_result_count")
            } else {
                MobclickAgent.onEvent(context, "scan_result_count", "链接")
            }
            topType.setBackgroundResource(R.drawable.scan_top_type2)
        } else {
            val context = requireContext()
            if (TextUtils.isEmpty("文本")) {
                MobclickAgent.onEvent(context, "scan_result_count")
            } else {
                MobclickAgent.onEvent(context, "scan_result_count", "文本")
            }
            topType.setBackgroundResource(R.drawable.scan_top_type1)
        }

        // Both rows go through doClick, which tells them apart by view id.
        copyText.setOnClickListener(this)
        openWeb.setOnClickListener(this)

        layoutAll.setSoundClickListener(EmptyScanResultClickListener())
        // A tap that reaches the root outside layoutAll dismisses the dialog. layoutAll's empty
        // listener keeps taps on the content from getting here.
        view.setSoundClickListener(object : SoundClickListener {
            override fun doClick(v: View) {
                this@ScanResultDialog.dismiss()
            }
        })

    }

    // Swallows clicks on the content area so only clicks outside it dismiss the dialog
    class EmptyScanResultClickListener : SoundClickListener {
        override fun doClick(v: View) {
        }

    }

}
