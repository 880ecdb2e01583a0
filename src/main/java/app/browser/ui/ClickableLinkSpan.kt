/*
 * Base span for tappable text links: each tap plays the click sound first, and the link is drawn
 * in #8197FC without an underline.
 */
package app.browser.ui

import android.graphics.Color
import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import com.valmevik.lib.MiaLib

/**
 * 带点击音效的链接ClickableSpan
 */
abstract class ClickableLinkSpan : ClickableSpan() {

    /**
     * Subclasses put their tap action here; onClick has already played the sound by then.
     */
    abstract fun onSpanClick(widget: View)

    override fun onClick(widget: View ) {
        MiaLib.sound().click().play("click_effect_sound")
        onSpanClick(widget)
    }
    override fun updateDrawState(ds: TextPaint ) {
        ds.color = Color.parseColor("#8197FC")
        ds.isUnderlineText = false
    }
}
