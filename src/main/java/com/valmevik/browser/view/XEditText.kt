package com.valmevik.browser.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatEditText

/**
 * The phone number field: nonSeparatorText is the typed number without the spaces or dashes that
 * group its digits.
 */
class XEditText @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatEditText(context, attrs) {
    val nonSeparatorText: String
        get() = text.toString().replace(Regex("[\\s-]"), "")
}
