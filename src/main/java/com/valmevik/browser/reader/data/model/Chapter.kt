package com.valmevik.browser.reader.data.model

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A chapter heading found in a book; positionInByte is where its line starts in the file.
 */
@Entity(tableName = "chapter")
data class Chapter(
    @PrimaryKey val id: Long,
    val bookId: Long,
    val name: String,
    val number: Int,
    val positionInByte: Int,
    @ColumnInfo(name = "charCount") val length: Int,
)
