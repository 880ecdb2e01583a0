/*
 * Dialog that asks for a name, optionally prefilled with a title and starting text, and hands the
 * entered text to a callback. Confirm is refused while the trimmed input is blank; otherwise the
 * callback gets the text and the dialog closes. When limitLength is set, a text watcher cuts the
 * input back to eight characters as it is typed.
 */
package app.dialog

import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.constraintlayout.widget.ConstraintLayout
import app.browser.ui.SoundClickListener
import app.util.bindClick
import com.valmevik.browser.R
import com.valmevik.browser.util.UserUtil

class NewBookFileDialog(
    private var callback: OnFileNameConfirmListener,
    private val initialTitle: String? = null,
    private val initialName: String? = null,
    private val limitLength: Boolean = true
) : BaseDialog() {

    private lateinit var layoutAll: ConstraintLayout
    private lateinit var bookFileNameEt: AppCompatEditText
    private lateinit var fileTitleTv: TextView
    private lateinit var closeTv: TextView
    private lateinit var okTv: TextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_new_book_file, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        closeTv = view.findViewById(R.id.close_tv)
        okTv = view.findViewById(R.id.ok_tv)
        fileTitleTv = view.findViewById(R.id.file_title_tv)
        layoutAll = view.findViewById(R.id.layout_all)
        bookFileNameEt = view.findViewById(R.id.book_file_name_et)

        // A null or empty initialName leaves the field as the layout defines it; initialTitle
        // below follows the same rule.
        if (!TextUtils.isEmpty(initialName)) {
            bookFileNameEt.setText(initialName)
        }

        // 防止点击事件穿透到底层View
        layoutAll.bindClick(NoOpClickListener())

        // Any tap that reaches the root view closes the dialog; the content container above takes
        // its own taps, so they stop there.
        view.bindClick(object : SoundClickListener {
            override fun doClick(view: View) {
                dismiss()
            }
        })

        if (!TextUtils.isEmpty(initialTitle)) {
            fileTitleTv.setText(initialTitle)
        }

        closeTv.bindClick(object : SoundClickListener {
            override fun doClick(view: View) {
                dismiss()
            }
        })

        okTv.bindClick(object : SoundClickListener {
            override fun doClick(view: View) {
                // 校验文本输入是否为空
                if (TextUtils.isEmpty(bookFileNameEt.text.toString().trim())) {
                    // Blank or whitespace-only input shows a toast dialog and keeps this dialog
                    // open.
                    ToastDialog(R.drawable.edit_name_succeed, R.string.book_new_file)
                        .show(requireActivity().supportFragmentManager, null)
                    return
                }
                // The callback gets the untrimmed text, so leading and trailing spaces are kept;
                // only the emptiness check trims.
                callback.onFileNameConfirmed(bookFileNameEt.text.toString())
                dismiss()
            }
        })

        if (limitLength) {
            bookFileNameEt.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    try {
                        // Example: typing a ninth character gives length 9, so the text becomes
                        // its first eight characters and the cursor moves to the end. Setting the
                        // text calls this method again with length 8, which changes nothing, so
                        // there is no loop. The leading eight are kept wherever the new character
                        // was inserted.
                        if (s!!.length > 8) {
                            val firstEight: CharSequence = s.toString().substring(0, 8)
                            bookFileNameEt.setText(firstEight)
                            bookFileNameEt.setSelection(8)
                            UserUtil().toast(requireContext(), "最多输入八个字符哦~")
                        }

                    } catch (e: Exception) {
                    }
                }

                override fun afterTextChanged(s: Editable?) {

                }
            })
        }
    }

    interface OnFileNameConfirmListener {
        fun onFileNameConfirmed(name: String)
    }

    // 空点击事件监听器
    private class NoOpClickListener : SoundClickListener {
        override fun doClick(view: View) {
            // 不执行任何操作，仅用于拦截点击事件
        }
    }
}
