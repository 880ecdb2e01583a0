/*
 * Defines the Room database for web history, search history, windows, bookmarks and navigation
 * history, handing out one DAO per table through accessors Room implements. All DAO methods are
 * blocking, so Room rejects main-thread calls unless its builder allows them.
 */
package com.valmevik.lib.database.mia

import androidx.room.Database
import androidx.room.RoomDatabase
import com.valmevik.lib.database.mia.dao.DaoBookmark
import com.valmevik.lib.database.mia.dao.DaoNavigation
import com.valmevik.lib.database.mia.dao.DaoSearchHistory
import com.valmevik.lib.database.mia.dao.DaoWebHistory
import com.valmevik.lib.database.mia.dao.DaoWindow
import com.valmevik.lib.database.mia.entity.BookmarkHistory
import com.valmevik.lib.database.mia.entity.NavigationHistory
import com.valmevik.lib.database.mia.entity.SearchHistory
import com.valmevik.lib.database.mia.entity.WebHistory
import com.valmevik.lib.database.mia.entity.Window

/**
 * Changing these entities' columns requires raising version with a migration; otherwise Room
 * refuses the existing database.
 */
@Database(
    entities = [
        WebHistory::class,
        SearchHistory::class,
        Window::class,
        BookmarkHistory::class,
        NavigationHistory::class
    ],
    version = 1, //数据库版本号
    exportSchema = false
)
abstract class DefaultDatabase : RoomDatabase() {
    abstract fun webHistory(): DaoWebHistory
    abstract fun searchHistory(): DaoSearchHistory
    abstract fun window(): DaoWindow
    abstract fun bookmark(): DaoBookmark
    abstract fun navigation(): DaoNavigation

    companion object
}
