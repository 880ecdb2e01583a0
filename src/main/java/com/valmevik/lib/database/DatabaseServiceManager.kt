package com.valmevik.lib.database

import androidx.room.Room
import app.exception.CodeLogicException
import com.valmevik.lib.DefaultDatabaseServiceConfig
import com.valmevik.lib.database.mia.DefaultDatabase
import com.valmevik.lib.database.mia.entity.Window

internal class DatabaseServiceManager(configs: Set<@JvmSuppressWildcards Any>) : DatabaseServiceManagerProtocol {

    private val database: DefaultDatabase

    init {
        val config = configs.filterIsInstance<DefaultDatabaseServiceConfig>().firstOrNull()
            ?: throw CodeLogicException()
        // A new Window takes these as its cover and icon until its page gives its own.
        Window.WINDOW_DEFAULT_COVER_FILE_PATH = config.defWindowCoverImagePath
        Window.WINDOW_DEFAULT_ICON_FILE_PATH =
            "android.resource://${config.application.packageName}/${config.defWindowFavImageResId}"
        database = Room.databaseBuilder(config.application, DefaultDatabase::class.java, "mia.db").build()
    }

    override fun mia(): DefaultDatabase = database
}
