/*
 * Handles a tap on the capsule's toast by hiding the toast and its animation. It then searches
 * homeAnimaList for the entry whose content matches the displayed text and opens that entry's link
 * in InternalBrowserActivity.
 */
package app.browser.ui

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.view.View
import app.browser.ui2.homeAnimaList
import com.valmevik.browser.activity.InternalBrowserActivity
import com.valmevik.browser.util.FastClickCheck
import com.valmevik.browser.view.MiaTimeCapsuleView

class AnimaLinkClickListener (view: MiaTimeCapsuleView, context: Context) : SoundClickListener {
    private val view: MiaTimeCapsuleView
    private val context: Context

    init {
        this.view = view
        this.context = context
    }

    override fun doClick(v: View) {
        FastClickCheck.check(v)
        view.animateHideToast()
        view.toastText.isEnabled = false
        view.toastLottie.visibility = View.GONE

        homeAnimaList.forEach {
            // Entries store line breaks as '@', so content "Hi@there" becomes "Hi\nthere" and is
            // compared with the trimmed text shown in toastText.
            var str: String = it.content.replace("@", "\n")
            if (TextUtils.equals(
                    str,
                    view.toastText.text.toString().trim())
            ) {
                // Only links that start with "http" are opened, with the link passed as the "url"
                // extra. Every matching entry that has such a link starts its own activity.
                if (it.target_link?.length!! > 0 && it.target_link?.startsWith("http")!!) {
                    var url: String = it.target_link
                    context.startActivity(
                        Intent(
                            context,
                            InternalBrowserActivity::class.java
                        ).putExtra("url", url)
                    )
                }
            }
        }

    }
}
