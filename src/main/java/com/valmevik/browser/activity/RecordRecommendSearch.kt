package com.valmevik.browser.activity

import android.text.TextUtils
import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.SearchHistory

/**
 * Saves TEXT, the tapped recommendation, after deleting the entries already saved under it; str
 * is the typed text the recommendations were found for.
 */
fun recordRecommendSearch(TEXT: String, str:String) {
    // 无痕模式不存储搜索记录
    if (!MiaLib.preference().user().isIEInvisible) {
        // 去重
        val history = MiaLib.db().mia().searchHistory().getHistory()
        for (searchHistory in history) {
            if (TextUtils.equals(searchHistory.name, TEXT)) {
                MiaLib.db().mia().searchHistory().delHistory(searchHistory)
            }
        }
        MiaLib.db().mia().searchHistory().addHistory(SearchHistory(TEXT))
    }
    // Logged even in invisible mode, when nothing was saved.
    Log.with(
        "TEXT====$TEXT")
        .e()
}
