/*
 * Every parameter is nullable, so implementers must allow for a missing view, url or list.
 */
package sniff

import android.view.View

/**
 * What the sniffer reports while it loads a page: loading shown and hidden, a failure to start
 * (index -1), and the media found.
 */
interface SniffingResultListener {
    fun showLoading(view: View?, url: String?)
    fun hideLoading(view: View?, url: String?)
    fun onImageClick(view: View?, url: String?, index: Int)
    fun onSniffingResult(view: View?, url: String?, result: MutableList<BookItem>?)
}
