/*
 * Persists browsing history in web_history and pages through it newest id first.
 */
package com.valmevik.lib.database.mia.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.valmevik.lib.database.mia.entity.WebHistory

/**
 * 网页历史 dao
 */
@Dao
interface DaoWebHistory {

    @Insert
    fun addHistory(vararg histories: WebHistory)

    @Delete
    fun delHistory(vararg histories: WebHistory)

    /**
     * Higher ids come first, so from=0 gives the newest page of up to size rows.
     */
    @Query("SELECT * FROM web_history ORDER BY id DESC LIMIT :size OFFSET :from")
    fun getHistory(from: Long, size: Int = 30): List<WebHistory>

    @Query("DELETE FROM web_history")
    fun clear()
}
