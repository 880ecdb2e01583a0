/*
 * Keeps navigation history rows, added and removed individually and read back newest id first a
 * page at a time.
 */
package com.valmevik.lib.database.mia.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.valmevik.lib.database.mia.entity.NavigationHistory

@Dao
interface DaoNavigation {
    @Insert
    fun addHistory(vararg histories: NavigationHistory)

    /**
     * Each given row is deleted by matching its id column.
     */
    @Delete
    fun delHistory(vararg histories: NavigationHistory)

    @Query("SELECT  * FROM navigation_history ORDER BY id DESC LIMIT :size OFFSET :from")
    fun getHistory(from: Long, size: Int = 30): List<NavigationHistory>
    /**
     * 清空
     */
    @Query("DELETE FROM navigation_history")
    fun clear()
}
