package com.valmevik.browser.reader.data.model

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A book on the shelf: a local text file. Offsets are in bytes of the file; the id is given by the
 * caller (app/chapter/BookDaoImpl.java inserts it as is).
 */
@Entity(tableName = "book")
data class Book(
    @PrimaryKey val id: Long,
    val name: String,
    val path: String,
    val encode: String,
    val brief: String?,
    var size: Long,
    val charCount: Int,
    val readProgressInByte: Int,
    val lastReadTime: Long,
    val lastReadParagraph: String?,
)
