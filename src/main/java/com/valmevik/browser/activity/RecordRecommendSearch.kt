package com.valmevik.browser.activity

import android.text.TextUtils
import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.SearchHistory

/**
 * Saves text, the tapped recommendation, after deleting the entries already saved under it; typedText
 * is the typed text the recommendations were found for.
 */
fun recordRecommendSearch(text: String, typedText:String) {
    // 无痕模式不存储搜索记录
    if (!MiaLib.preference().user().isIEInvisible) {
        // 去重
        val history = MiaLib.db().mia().searchHistory().getHistory()
        for (searchHistory in history) {
            if (TextUtils.equals(searchHistory.name, text)) {
                MiaLib.db().mia().searchHistory().delHistory(searchHistory)
            }
        }
        MiaLib.db().mia().searchHistory().addHistory(SearchHistory(text))
    }
    // Logged even in invisible mode, when nothing was saved.
    Log.with(
        "TEXT====$text")
        .e()
}
