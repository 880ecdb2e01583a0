/*
 * Records search terms and returns them newest first, unfiltered or restricted to titles beginning
 * with given text.
 */
package com.valmevik.lib.database.mia.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.valmevik.lib.database.mia.entity.SearchHistory

/**
 * 搜索历史
 */
@Dao
interface DaoSearchHistory {

    @Insert
    fun addHistory(vararg histories: SearchHistory)

    @Query("SELECT * FROM search_history ORDER BY id DESC LIMIT :size OFFSET :from")
    fun getHistory(from: Long = 0, size: Int = 30): List<SearchHistory>

    /**
     * Prefix match: text "ab" becomes LIKE 'ab%', so titles starting with ab match; % or _ inside
     * text also act as wildcards.
     */
    @Query("SELECT * FROM search_history WHERE title LIKE :text || '%' ORDER BY id DESC LIMIT :size OFFSET :from")
    fun getHistory(text: String, from: Long = 0, size: Int = 30): List<SearchHistory>

    @Delete
    fun delHistory(vararg histories: SearchHistory)

    //清空
    @Query("DELETE FROM search_history")
    fun clear()
}
