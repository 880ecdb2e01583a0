package com.valmevik.browser.activity

import android.text.TextUtils
import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.SearchHistory

/**
 * Saves TEXT, but deletes existing entries whose name matches str rather than TEXT.
 */
fun recordRecommendSearch(TEXT: String, str:String) {
    // 无痕模式不存储搜索记录
    if (!MiaLib.preference().user().isIEInvisible) {
        // 去重
        val history = MiaLib.db().mia().searchHistory().getHistory()
        for (searchHistory in history) {
            if (TextUtils.equals(searchHistory.name, str)) {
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
