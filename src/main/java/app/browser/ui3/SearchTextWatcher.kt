/*
 * Runs an in-page text search on every edit of the search box. Old highlights are cleared, all
 * matches for the whole current text are searched asynchronously, and a new FindResultListener is
 * attached.
 */
package app.browser.ui3

import android.text.Editable
import android.text.TextWatcher
import app.browser.ui2.FindResultListener

/**
 * 页内搜索输入框：输入时执行 WebView 文本查找
 */
class SearchTextWatcher(private val fragment: X5WebViewFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        // Clearing first stops highlights from the previous query from staying on screen while the
        // new search runs.
        fragment.mWebView.clearMatches()
        fragment.mWebView.findAllAsync(s.toString())
        fragment.mWebView.setFindListener(FindResultListener(fragment))
    }
}
