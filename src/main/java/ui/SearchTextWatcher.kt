/*
 * Reacts to each finished edit of the search box by showing or hiding the clear icon; of the three
 * TextWatcher callbacks, only afterTextChanged does anything.
 */
package ui

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import com.valmevik.browser.R
import com.valmevik.browser.view.MiaTimeCapsuleView

/**
 * Shows the capsule's clear icon while the search box holds text.
 */
class SearchTextWatcher(private val view: MiaTimeCapsuleView) : TextWatcher {
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Null or empty text sets GONE, so the icon takes no layout space; one character is enough
        // to make it VISIBLE.
        view.findViewById<View>(R.id.close_edittext).visibility = if (s.isNullOrEmpty()) View.GONE else View.VISIBLE
    }
}
