package com.valmevik.lib.database.mia.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * 导航历史
 */
@Entity(tableName = "navigation_history")
data class NavigationHistory(

    @ColumnInfo(name = "navigId")
    val navigId: Int,

    @ColumnInfo(name = "title")
    val name: String,

    @ColumnInfo(name = "url")
    val url: String,

    @ColumnInfo(name = "description")
    val description: String,

    @ColumnInfo(name = "cover_img")
    val cover_img: String,

    @ColumnInfo(name = "id")
    @PrimaryKey(autoGenerate = true)
    val id: Long = 0L
)
