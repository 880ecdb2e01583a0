/*
 * Room entity for one row of web_history; timestamp defaults to creation time in milliseconds, and
 * id 0 lets Room assign the key.
 */
package com.valmevik.lib.database.mia.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

@Entity(tableName = "web_history")
data class WebHistory(
    @ColumnInfo(name = "title") val title: String,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "timestamp") val timestamp: Long = System.currentTimeMillis(),
    @PrimaryKey(autoGenerate = true) @ColumnInfo(name = "id") val id: Long = 0
)
