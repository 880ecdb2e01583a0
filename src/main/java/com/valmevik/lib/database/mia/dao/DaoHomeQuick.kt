/*
 * Stores home-page shortcut rows in home_quick, returned newest id first in pages.
 */
package com.valmevik.lib.database.mia.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.valmevik.lib.database.mia.entity.HomeQuickData

/**
 * 主页 快捷方式
 */
@Dao
interface DaoHomeQuick {

    @Insert
    fun addHistory(vararg histories: HomeQuickData)

    @Delete
    fun delHistory(vararg histories: HomeQuickData)

    /**
     * from is a row offset: from=0, size=30 yields up to the 30 highest ids.
     */
    @Query("SELECT * FROM home_quick ORDER BY id DESC LIMIT :size OFFSET :from")
    fun getHistory(from: Long, size: Int = 30): List<HomeQuickData>
    /**
     * 清空
     */
    @Query("DELETE FROM home_quick")
    fun clear()
}
