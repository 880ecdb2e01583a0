package com.valmevik.lib

import android.app.Application

/**
 * used in database service
 */
data class DefaultDatabaseServiceConfig(
    val application: Application,
    val defWindowCoverImagePath:String,
    val defWindowFavImageResId:Int
) : DatabaseServiceConfig("default")
