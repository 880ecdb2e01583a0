/*
 * Lets subclasses handle a link tap in onLinkClick, to which the span's click is forwarded
 * unchanged.
 */
package app.browser.ui

import android.view.View

/**
 * The click-sound link span under the name the login sheet gives it, with its click as onLinkClick.
 */
abstract class LinkClickListener : ClickableLinkSpan() {
    abstract fun onLinkClick(view: View)

    override fun onSpanClick(widget: View) = onLinkClick(widget)
}
