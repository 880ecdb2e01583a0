/*
 * Single-line search field whose right-hand compound icon acts as a button. Text edits and
 * keyboard-visibility updates go through onTextUpdated, which picks the icon and the matching
 * InputMode. A tap inside the icon's bounds then runs that mode's action through ActionListener.
 * Submitted text is sorted into NETWORK, DEEPLINK or SEARCH by its URI scheme.
 * setOnActionClickListener must be called before any text change or setSoftKeyboardShown, because
 * onTextUpdated dereferences the listener with !!.
 */
package com.valmevik.browser.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.Log
import android.util.TypedValue
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.webkit.URLUtil
import android.widget.TextView
import android.widget.TextView.OnEditorActionListener
import android.widget.Toast
import androidx.appcompat.widget.AppCompatEditText
import com.valmevik.browser.R
import kotlin.math.pow
import kotlin.math.sqrt

/**
 * describe：扫码、跳转，识别
 */
class SearchInputEditText(context: Context, attrs: AttributeSet?) :
    AppCompatEditText(context, attrs, R.attr.editTextStyle), OnEditorActionListener, TextWatcher {
    private var actionListener: ActionListener? = null
    /**
     * Hit rectangle of the right icon in view coordinates. While it is null, every touch goes to
     * the normal EditText handling.
     */
    private var iconBounds: Rect? = null
    private var softKeyboardShown = false

    /**
     * Where the last ACTION_DOWN inside the icon landed; it is compared with the up point to tell
     * a tap from a drag.
     */
    private var touchDownPoint: Point = Point()
    /**
     * Always set together with the drawn icon; it starts as SCAN to match the icon set in init.
     */
    private var currentMode = InputMode.SCAN

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val x = event?.x?.toInt() ?: 0
        val y = event?.y?.toInt() ?: 0
        when (event?.action) {
            // Consuming the down event inside the icon lets this view receive the matching
            // ACTION_UP.
            MotionEvent.ACTION_DOWN -> if (iconBounds != null && iconBounds!!.contains(x, y)) {
                touchDownPoint.set(x, y)
                return true
            }
            MotionEvent.ACTION_UP -> if (iconBounds != null && iconBounds!!.contains(x, y)) {
                val touchUpPoint = Point(x, y)
                // Distance between the down and up points. For example, down (100,20) and up
                // (103,24) give 5 px, which counts as a tap if it is below the system touch slop.
                val slop = sqrt(
                    (touchUpPoint.x - touchDownPoint.x).toDouble()
                        .pow(2.0) + (touchUpPoint.y - touchDownPoint.y.toDouble()).pow(2.0)
                )

                // A release beyond the slop falls through to the EditText's own touch handling.
                if (slop < ViewConfiguration.get(context).scaledTouchSlop) {
                    when (currentMode) {
                        InputMode.GOTO -> {
                            this.submitSearch()
                            val imm =
                                context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.hideSoftInputFromWindow(
                                windowToken,
                                0
                            )
                        }
                        InputMode.RECOGNITION -> actionListener?.onRecognize()
                        InputMode.SCAN -> actionListener?.onScan()
                    }
                    return true
                }
            }
            else -> {
            }
        }
        return super.onTouchEvent(event)
    }

    override fun onFocusChanged(gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
    }

    /**
     * The hit area depends on width, height and padding, so it is recomputed whenever the size
     * changes.
     */
    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        updateIconBounds()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Adding here and removing in onDetachedFromWindow keeps repeated attaches from stacking
        // duplicate watchers.
        setOnEditorActionListener(this)
        addTextChangedListener(this)
    }

    override fun onDetachedFromWindow() {
        removeTextChangedListener(this)
        setOnEditorActionListener(null)
        super.onDetachedFromWindow()
    }

    override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Only Done submits; returning false still lets TextView run its default handling for the
        // action.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            this.submitSearch()
        }
        return false
    }

    override fun beforeTextChanged(sequence: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(sequence: CharSequence?, start: Int, before: Int, count: Int) {
    }

    override fun afterTextChanged(editable: Editable?) {
        this.onTextUpdated(editable.toString())
    }

    fun setOnActionClickListener(listener: ActionListener) {
        actionListener = listener
    }

    /**
     * After storing the state, the listener receives an empty string, whatever the field actually
     * holds.
     */
    fun setSoftKeyboardShown(shown: Boolean) {
        Log.e("isSoftKeyboardShown===", shown.toString())
        softKeyboardShown = shown
        this.onTextUpdated("")
    }

    /**
     * Right-aligns the icon's intrinsic size inside paddingRight and centres it vertically between
     * the compound paddings. For example, height 120 with top and bottom compound padding of 10
     * gives centerY 60, so a 40 px tall icon spans y 40 to 80. If there is no right drawable, the
     * access fails and the previous bounds are kept.
     */
    private fun updateIconBounds() {
        try {
            // 右侧图标（compoundDrawables[2]）的点击区域，垂直居中
            val scale = 0.5
            val centerY =
                compoundPaddingTop.toDouble() + (height - compoundPaddingBottom - compoundPaddingTop) * scale
            val drawable = compoundDrawables[2]
            iconBounds = Rect(
                width - paddingRight - drawable.intrinsicWidth,
                (centerY - drawable.intrinsicHeight * scale).toInt(),
                width - paddingRight,
                (centerY + drawable.intrinsicHeight * scale).toInt()
            )
        } catch (e: Exception) {
        }
    }

    private fun onTextUpdated(text: String) {
        actionListener!!.onInputChanged(text)
        // The mode is chosen from this.text, not from the argument. Keyboard shown and empty gives
        // voice and RECOGNITION, shown with text gives next and GOTO, hidden and empty gives scan
        // and SCAN, and hidden with text gives next and GOTO.
        var newMode: InputMode
        if (softKeyboardShown) {
            setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_home_search_next, 0)
            // Only this branch recomputes the hit area after swapping the icon.
            updateIconBounds()
            newMode = InputMode.GOTO
            // With nothing typed yet, the icon starts voice input instead
            if (this.text.isNullOrEmpty()) {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_voice_icon, 0)
                newMode = InputMode.RECOGNITION
            }
        } else {
            // Keyboard is not shown: scan icon when empty, otherwise the next icon
            val editable = this.text
            if (editable == null || editable.isEmpty()) {
                run {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.home_scan_icon, 0)
                    newMode = InputMode.SCAN
                }
            } else {
                setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_home_search_next, 0)
                newMode = InputMode.GOTO
            }
        }
        currentMode = newMode
    }

    private fun submitSearch() {
        val editable: Editable? = this.text
        if (editable == null || editable.isEmpty()) {
            Toast.makeText(context, "请输入搜索内容或网址", Toast.LENGTH_SHORT).show()
        } else {
            val url = text.toString().trim()
            val uri: Uri = Uri.parse(url)
            if (uri.scheme != null) {
                if (URLUtil.isValidUrl(url)) {
                    actionListener?.onSubmit(url, SearchType.NETWORK)
                } else {
                    actionListener?.onSubmit(url, SearchType.DEEPLINK)
                }
            } else {
                actionListener?.onSubmit(url, SearchType.SEARCH)
            }
        }
    }

    /**
     * Sets up a one-line field with Done as the IME action, starting on the scan icon.
     */
    init {
        setBackground(null)
        imeOptions = EditorInfo.IME_ACTION_DONE
        inputType = InputType.TYPE_CLASS_TEXT
        maxLines = 1
        setSingleLine(true)
        setTextColor(Color.parseColor("#525558"))
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f)
        setCompoundDrawablesWithIntrinsicBounds(
            0,
            0,
            R.drawable.home_scan_icon,
            0
        )
    }

    /**
     * Host callbacks for text changes, the three icon modes and classified submissions.
     */
    interface ActionListener {
        fun onInputChanged(input: String)
        fun onScan()
        fun onRecognize()
        fun onSubmit(url: String, type: SearchType)
    }

    /**
     * Decides which action a tap on the right icon triggers.
     */
    enum class InputMode {
        GOTO,
        RECOGNITION,
        SCAN
    }

    /**
     * Result of submitSearch's scheme and URL checks.
     */
    enum class SearchType {
        NETWORK,
        DEEPLINK,
        SEARCH
    }
}
