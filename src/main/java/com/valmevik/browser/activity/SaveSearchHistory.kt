/*
 * Stores typed text as a search history entry. Nothing is stored when the invisible preference is
 * set or the text is blank. Older entries with the same name are deleted first, so each text is
 * kept once.
 */
package com.valmevik.browser.activity

import android.text.TextUtils
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.SearchHistory

fun saveSearchHistory(text: String) {
    // 无痕模式不存储搜索记录
    if (MiaLib.preference().user().isIEInvisible) return
    // Text of spaces only is skipped, but the untrimmed text is stored.
    if (!TextUtils.isEmpty(text.trim())) {
        // 去重
        val history = MiaLib.db().mia().searchHistory().getHistory()
        for (searchHistory in history) {
            // The match is exact and case-sensitive.
            if (TextUtils.equals(searchHistory.name, text)) {
                MiaLib.db().mia().searchHistory().delHistory(searchHistory)
            }
        }
        MiaLib.db().mia().searchHistory().addHistory(SearchHistory(text))
    }
}
