/*
 * Handles a tap on a recommendation. It records the tapped text in search history on an IO
 * coroutine, sends the analytics event and opens the search page for the text. It then clears the
 * time capsule text.
 */
package com.valmevik.browser.activity

import android.net.Uri
import android.text.TextUtils
import com.umeng.analytics.MobclickAgent
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import adapter.RecommendAdapter

class RecommendClickListener (private val activity: MiaSearchEntranceActivity, private val typedText:String):
    RecommendAdapter.ItemClickListener {
    override fun onItemClick(text: String) {
        // The database write runs off the main thread, and the page opens without waiting for it.
        GlobalScope.launch(Dispatchers.IO) {
            recordRecommendSearch(
                text,
                typedText
            )
        }
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(
                activity,
                "search_recommendenter_click"
            )
        } else {
            MobclickAgent.onEvent(
                activity,
                "search_recommendenter_click",
                ""
            )
        }
        // The encoded text fills the placeholder in searchUrlFormat, for example "a b" becomes
        // "a%20b".
        WindowFragmentActivity.open(
            activity,
            java.lang.String.format(activity.searchUrlFormat, Uri.encode(text)),
            false
        )
        activity.timeCapsuleView.setText("")
    }
}
