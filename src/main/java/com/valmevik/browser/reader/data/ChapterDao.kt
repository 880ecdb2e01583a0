package com.valmevik.browser.reader.data

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.Query
import com.valmevik.browser.reader.data.model.Chapter

@Dao
interface ChapterDao {
    @Query("DELETE FROM chapter WHERE bookId = :bookId")
    fun deleteChaptersByBookId(bookId: Long)

    /**
     * The chapter that holds the byte position: the last one starting at or before it.
     */
    @Query("SELECT * FROM chapter WHERE bookId = :bookId AND positionInByte <= :position ORDER BY positionInByte DESC LIMIT 1")
    fun getChapterByBookIdAndPositionRange(bookId: Long, position: Int): Chapter?

    @Insert
    suspend fun saveChapter(chapters: List<Chapter>)

    @Query("SELECT * FROM chapter WHERE bookId = :bookId ORDER BY positionInByte")
    suspend fun getAllChapters(bookId: Long): List<Chapter>
}
