/*
 * Shows a four-dot PIN pad dialog whose mode picks the task: 1 takes a new PIN, 2 confirms it
 * against the PIN passed in, 3 checks the stored PIN before opening mode 1, and 4 and 5 unlock
 * against the stored PIN. Grid taps append digits to the adapter's selectedDigits, and each change
 * comes back through onDigitsChanged, which fills the dots and, at four digits, joins them and
 * acts on the mode. A rejected entry clears the digits and keeps the dialog open; an accepted one
 * dismisses it and then opens the next step, saves the PIN or calls onVerified.
 */
package app.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder
import app.browser.ui.SafeClickListener
import app.util.ViewUtils
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.util.ToastUtil
import com.valmevik.lib.MiaLib
import com.umeng.analytics.MobclickAgent

/**
 * mode selects the flow in the when blocks below; password is compared only in mode 2, where it
 * holds the PIN typed in mode 1; listener and openPasswordOnSuccess are carried unchanged through
 * the 3 to 1 to 2 chain, and openPasswordOnSuccess is read only in mode 2.
 */
class PasswordFragment(private val mode: Int, private val password: String, val listener: PasswordListener? = null, val openPasswordOnSuccess: Boolean = false) : PermissionDialog() {
    /**
     * The framework recreates a shown dialog through this constructor, without its mode, password
     * or listener, so the recreated one closes itself; the home page, created anew, asks for the
     * lock again.
     */
    constructor() : this(0, "")

    /**
     * The four dots, filled from left to right as digits are entered.
     */
    private lateinit var passwordIv1: ImageView
    private lateinit var passwordIv2: ImageView
    private lateinit var passwordIv3: ImageView
    private lateinit var passwordIv4: ImageView
    private lateinit var passwordRecycler: RecyclerView
    private lateinit var passwordToastText: TextView
    private lateinit var passwordCloseButton: ImageView
    /**
     * Assigned in onViewCreated; the digit callback goes through this field to clear
     * selectedDigits after a rejected entry.
     */
    private lateinit var adapter: PasswordAdapter

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // savedInstanceState is non-null only on a framework restore, which goes through the
        // no-argument constructor; dismissAllowingStateLoss lets the dismissal commit even if
        // state has already been saved.
        if (savedInstanceState != null) dismissAllowingStateLoss()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_password, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        passwordIv1 = view.findViewById(R.id.password_iv1)
        passwordIv2 = view.findViewById(R.id.password_iv2)
        passwordIv3 = view.findViewById(R.id.password_iv3)
        passwordIv4 = view.findViewById(R.id.password_iv4)
        passwordRecycler = view.findViewById(R.id.password_rv)
        passwordToastText = view.findViewById(R.id.password_toast_tv)
        passwordCloseButton = view.findViewById(R.id.password_close)

        // Three columns lay the twelve cells below out as four rows: 1 2 3, 4 5 6, 7 8 9, then
        // blank, 0, delete.
        passwordRecycler.layoutManager = GridLayoutManager(context, 3)
        val digits = mutableListOf<Int>()

        view.setOnTouchListener(null)

        // Modes 1 to 3 log a show event labelled with their step; 4 and 5 only set the prompt; any
        // other mode, such as the 0 of the no-argument constructor, keeps the layout's own prompt.
        when (mode) {
            // 设置新密码
            1 -> {
                val context = requireContext()
                val title = "输入新密码"
                // title is a non-empty literal, so the labelled event is the one sent; the same
                // holds in modes 2 and 3.
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(context, "passwordpop_show")
                } else {
                    MobclickAgent.onEvent(context, "passwordpop_show", title)
                }
                passwordToastText.text = "喵~请输入新密码"
            }
            // 再次设置密码
            2 -> {
                val context = requireContext()
                val title = "确认新密码"
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(context, "passwordpop_show")
                } else {
                    MobclickAgent.onEvent(context, "passwordpop_show", title)
                }
                passwordToastText.text = "喵~请确认密码"
            }
            // 修改密码
            3 -> {
                val context = requireContext()
                val title = "输入旧密码"
                if (TextUtils.isEmpty(title)) {
                    MobclickAgent.onEvent(context, "passwordpop_show")
                } else {
                    MobclickAgent.onEvent(context, "passwordpop_show", title)
                }
                passwordToastText.text = "喵~请输入旧密码"
            }
            // 验证密码
            5 -> {
                passwordToastText.text = "喵~请输入解锁密码"
            }
            // 验证密码，不可关闭
            4 -> {
                passwordToastText.text = "喵~请输入解锁密码"
                // Mode 4 differs from mode 5 only here: no close button is offered, so closing
                // through the button below is not possible.
                passwordCloseButton.visibility = View.GONE
            }
        }

        // Cell values in grid order; -1 marks the blank cell and -2 the delete key, both handled
        // in onBindViewHolder.
        digits.add(1)
        digits.add(2)
        digits.add(3)
        digits.add(4)
        digits.add(5)
        digits.add(6)
        digits.add(7)
        digits.add(8)
        digits.add(9)
        digits.add(-1)
        digits.add(0)
        digits.add(-2)

        adapter = PasswordAdapter(digits, object : PasswordAdapter.DigitsListener {
            // Receives adapter.selectedDigits itself, so clearing that list below also empties
            // this one; sizes above 4 have no branch, since DigitClickListener stops appending at
            // 4.
            override fun onDigitsChanged(digits: ArrayList<String>) {
                Log.with("STT" + digits.size).e()
                // Size n fills the first n dots with password_num_y and leaves the rest
                // password_num_n; for example size 2 fills dots 1 and 2 and empties dots 3 and 4.
                when (digits.size) {
                    0 -> {
                        passwordIv1.setImageResource(R.drawable.password_num_n)
                        passwordIv2.setImageResource(R.drawable.password_num_n)
                        passwordIv3.setImageResource(R.drawable.password_num_n)
                        passwordIv4.setImageResource(R.drawable.password_num_n)
                    }
                    1 -> {
                        passwordIv1.setImageResource(R.drawable.password_num_y)
                        passwordIv2.setImageResource(R.drawable.password_num_n)
                        passwordIv3.setImageResource(R.drawable.password_num_n)
                        passwordIv4.setImageResource(R.drawable.password_num_n)
                    }
                    2 -> {
                        passwordIv1.setImageResource(R.drawable.password_num_y)
                        passwordIv2.setImageResource(R.drawable.password_num_y)
                        passwordIv3.setImageResource(R.drawable.password_num_n)
                        passwordIv4.setImageResource(R.drawable.password_num_n)
                    }
                    3 -> {
                        passwordIv1.setImageResource(R.drawable.password_num_y)
                        passwordIv2.setImageResource(R.drawable.password_num_y)
                        passwordIv3.setImageResource(R.drawable.password_num_y)
                        passwordIv4.setImageResource(R.drawable.password_num_n)
                    }
                    4 -> {
                        passwordIv1.setImageResource(R.drawable.password_num_y)
                        passwordIv2.setImageResource(R.drawable.password_num_y)
                        passwordIv3.setImageResource(R.drawable.password_num_y)
                        passwordIv4.setImageResource(R.drawable.password_num_y)

                        // Joins the digits in entry order, e.g. taps 1, 2, 0, 7 give "1207".
                        var realPassword = ""
                        digits.forEach {
                            realPassword += it
                        }

                        Log.with("STT" + realPassword.length).e()

                        // Checks that can reject the entry: a rejection shows an error, resets
                        // dots and digits, and returns before dismiss, so the dialog stays open
                        // for another try. Mode 1 has no check and always passes.
                        when (mode) {
                            // 此时realPassword是旧密码 密码错误 重新输入
                            3 -> {
                                // Compares with the string form of the stored PIN; a wrong old PIN
                                // stops the change flow before any new PIN is asked for.
                                if (!TextUtils.equals(realPassword, MiaLib.preference().user().password.toString())) {
                                    ToastUtil().currencyToast(requireActivity().supportFragmentManager, R.string.error_password)

                                    passwordIv1.setImageResource(R.drawable.password_num_n)
                                    passwordIv2.setImageResource(R.drawable.password_num_n)
                                    passwordIv3.setImageResource(R.drawable.password_num_n)
                                    passwordIv4.setImageResource(R.drawable.password_num_n)

                                    // The dots are reset by hand above because clearing the list
                                    // does not call onDigitsChanged again.
                                    adapter.selectedDigits.clear()
                                    return
                                }
                            }
                            // 此时realPassword是第一次输入的新密码 密码不一致 重新输入新密码
                            2 -> {
                                // password here is the PIN typed in mode 1, handed over when that
                                // dialog opened this one.
                                if (!TextUtils.equals(realPassword, password)) {
                                    ToastUtil().currencyToast(requireActivity().supportFragmentManager, R.string.error_password_two)

                                    passwordIv1.setImageResource(R.drawable.password_num_n)
                                    passwordIv2.setImageResource(R.drawable.password_num_n)
                                    passwordIv3.setImageResource(R.drawable.password_num_n)
                                    passwordIv4.setImageResource(R.drawable.password_num_n)

                                    adapter.selectedDigits.clear()
                                    return
                                }
                            }
                            // 检查密码是否正确
                            4, 5 -> {
                                if (!TextUtils.equals(realPassword, MiaLib.preference().user().password.toString())) {
                                    passwordIv1.setImageResource(R.drawable.password_num_n)
                                    passwordIv2.setImageResource(R.drawable.password_num_n)
                                    passwordIv3.setImageResource(R.drawable.password_num_n)
                                    passwordIv4.setImageResource(R.drawable.password_num_n)

                                    ToastUtil().currencyToast(requireActivity().supportFragmentManager, R.string.error_password)

                                    adapter.selectedDigits.clear()
                                    return
                                } else {
                                    // This branch is reached only on a match, so onVerified fires
                                    // once per correct unlock.
                                    if (TextUtils.equals(realPassword, MiaLib.preference().user().password.toString())) {
                                        listener?.onVerified()
                                    }
                                }
                            }
                        }

                        // Reached only when no check above returned, so every accepted entry
                        // closes this dialog before the next step's dialog is shown.
                        dismiss()

                        when (mode) {
                            1 -> {
                                // 再次输入以确认新密码
                                val nextFragment = PasswordFragment(2, realPassword,listener,openPasswordOnSuccess)
                                nextFragment.show(requireActivity().supportFragmentManager, null)
                            }
                            2 -> {
                                // 此时realPassword与第一次输入的密码一致
                                if (openPasswordOnSuccess) {
                                    MiaLib.preference().user().isOpenPassword = true
                                    // onVerified runs before the assignment below, so a listener
                                    // reading the stored PIN at that moment still gets the
                                    // previous value.
                                    listener?.onVerified()
                                }
                                // 保存新密码
                                MiaLib.preference().user().password = realPassword
                            }
                            3 -> {
                                // 旧密码正确，输入新密码
                                val nextFragment = PasswordFragment(1, realPassword,listener,openPasswordOnSuccess)
                                nextFragment.show(requireActivity().supportFragmentManager, null)
                            }
                        }
                    }
                }
            }
        })

        passwordRecycler.adapter = adapter

        // Closes without calling the listener and without saving anything; in mode 4 this button
        // is hidden.
        ViewUtils.setClickListener(passwordCloseButton, object : SafeClickListener {
            override fun doClick(v: View) {
                dismiss()
            }
        })
    }

    /**
     * selectedDigits is the entry buffer shared by the cell listeners and the fragment:
     * DigitClickListener appends to it, the fragment's callback clears it after a rejected entry,
     * and RemoveLastListener also gets this adapter.
     */
    class PasswordAdapter(val digits: List<Int>, val listener: DigitsListener, var selectedDigits: ArrayList<String> = arrayListOf()) : RecyclerView.Adapter<ViewHolder>() {
        override fun getItemCount(): Int {
            return digits.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            return DigitViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_password, parent, false), this)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            // -1 为空白格，-2 为删除键
            if (digits[position] == -1) {
                (holder as DigitViewHolder).digitText!!.visibility = View.INVISIBLE
            } else {
                (holder as DigitViewHolder).digitText!!.visibility = View.VISIBLE
            }

            // The delete cell hides its number and shows the delete view instead.
            if (digits[position] == -2) {
                holder.digitText!!.visibility = View.INVISIBLE
                holder.deleteView.visibility = View.VISIBLE
            }

            // The blank and delete cells also get the text "-1" or "-2", but their digitText is
            // invisible, so the text is not shown and does not take taps.
            holder.digitText!!.text = digits[position].toString()
            // Listeners are set on every bind; DigitClickListener reads the holder's
            // adapterPosition at tap time to pick the digit.
            ViewUtils.setClickListener(holder.digitText!!, DigitClickListener(this, holder))
            ViewUtils.setClickListener(holder.deleteView, RemoveLastListener(this))
        }

        class DigitViewHolder(view: View, adapter: PasswordAdapter) : ViewHolder(view) {
            /**
             * The bind code dereferences this with !!, so every item layout is expected to contain
             * password_tv.
             */
            var digitText: TextView? = view.findViewById(R.id.password_tv)

            // 删除
            val deleteView: TextView = itemView.findViewById(R.id.password_delete_tv)
        }

        /**
         * Called after each change to selectedDigits, with that same list.
         */
        interface DigitsListener {
            fun onDigitsChanged(digits: ArrayList<String>)
        }
    }

    /**
     * onVerified fires on a correct unlock in modes 4 and 5, and in mode 2 only when
     * openPasswordOnSuccess is set.
     */
    interface PasswordListener {
        fun onVerified()
    }
}
