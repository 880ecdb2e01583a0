package com.valmevik.lib

import app.base.HttpServiceManager
import com.valmevik.lib.database.DatabaseServiceManager
import com.valmevik.lib.database.DatabaseServiceManagerProtocol
import com.valmevik.lib.http.HttpServiceManagerProtocol
import com.valmevik.lib.preference.PreferenceServiceManagerProtocol
import com.valmevik.lib.sound.SoundServiceManager
import com.valmevik.lib.sound.SoundServiceManagerProtocol
import preference.service.PreferenceServiceManager

/**
 * The services of the app, built from their configs by init(), which the Application calls first.
 */
object MiaLib {

    private lateinit var httpManager: HttpServiceManagerProtocol
    private lateinit var preferenceManager: PreferenceServiceManagerProtocol
    private lateinit var databaseManager: DatabaseServiceManagerProtocol
    private lateinit var soundManager: SoundServiceManagerProtocol

    fun init(configs: Set<ServiceConfig>) {
        preferenceManager = PreferenceServiceManager(configs)
        databaseManager = DatabaseServiceManager(configs)
        soundManager = SoundServiceManager(configs)
        httpManager = HttpServiceManager(configs.filterIsInstance<HttpServiceConfig>().toSet())
    }

    fun http(): HttpServiceManagerProtocol = httpManager

    fun preference(): PreferenceServiceManagerProtocol = preferenceManager

    fun db(): DatabaseServiceManagerProtocol = databaseManager

    fun sound(): SoundServiceManagerProtocol = soundManager
}
