/*
 * Writes window rows and reads all of them back.
 */
package com.valmevik.lib.database.mia.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import com.valmevik.lib.database.mia.entity.Window

/**
 * 窗口 dao
 */
@Dao
interface DaoWindow {
    /**
     * REPLACE overwrites an existing row with the same key instead of failing the insert.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun addWindow(vararg window: Window)

    @Update
    fun setWindow(vararg window: Window)

    @Delete
    fun delWindow(vararg window: Window)

    /**
     * Without ORDER BY, row order is unspecified.
     */
    @get:Query("SELECT * FROM window")
    val allWindow: List<Window>

    @Query("DELETE FROM window")
    fun clear()
}
