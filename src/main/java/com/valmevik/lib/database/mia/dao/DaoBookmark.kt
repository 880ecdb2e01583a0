/*
 * Reads and writes the web_bookmark table, listing bookmarks oldest id first.
 */
package com.valmevik.lib.database.mia.dao

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.Query
import com.valmevik.lib.database.mia.entity.BookmarkHistory

/**
 * 书签
 */
@Dao
interface DaoBookmark {

    @Insert
    fun addBookmark(vararg bookmarkHistory: BookmarkHistory)

    /**
     * Deletion matches rows by primary key only.
     */
    @Delete
    fun delBookmark(vararg histories: BookmarkHistory)

    /**
     * Pages by offset: from=30, size=30 returns the 31st to 60th bookmark in ascending id.
     */
    @Query("SELECT * FROM web_bookmark ORDER BY id ASC LIMIT :size OFFSET :from")
    fun getBookmark(from: Long, size: Int = 30): List<BookmarkHistory>

    @Query("SELECT * FROM web_bookmark ORDER BY id ASC")
    fun getBookmark(): List<BookmarkHistory>

    @Query("DELETE FROM web_bookmark")
    fun clear()
}
