package com.valmevik.browser

import android.app.Application
import com.valmevik.browser.util.MiaContext
import com.valmevik.lib.AliHttpServiceConfig
import com.valmevik.lib.ClickSoundServiceConfig
import com.valmevik.lib.DefaultDatabaseServiceConfig
import com.valmevik.lib.HttpPreferenceServiceConfig
import com.valmevik.lib.MiaHttpServiceConfig
import com.valmevik.lib.MiaLib
import com.valmevik.lib.SystemPreferenceServiceConfig
import com.valmevik.lib.UserPreferenceServiceConfig

class MiaApp : Application() {

    override fun onCreate() {
        super.onCreate()
        MiaContext.context = this
        MiaLib.init(
            setOf(
                UserPreferenceServiceConfig(getSharedPreferences("user", MODE_PRIVATE)),
                SystemPreferenceServiceConfig(getSharedPreferences("system", MODE_PRIVATE)),
                HttpPreferenceServiceConfig(getSharedPreferences("http", MODE_PRIVATE)),
                DefaultDatabaseServiceConfig(
                    this,
                    "android.resource://$packageName/${R.drawable.ic_nav_def1}",
                    R.mipmap.ic_mia_logo
                ),
                ClickSoundServiceConfig(mapOf("click_effect_sound" to assets.openFd("click_effect_sound.wav"))),
                AliHttpServiceConfig(filesDir.absolutePath, cacheDir.absolutePath),
                MiaHttpServiceConfig(
                    System.getProperty("mia.host") ?: getString(R.string.mia_host),
                    getString(R.string.mia_app_id),
                    getString(R.string.mia_version),
                    getString(R.string.mia_channel),
                    getString(R.string.mia_referer),
                    getString(R.string.mia_aes_password),
                    getString(R.string.mia_aes_iv),
                    getString(R.string.mia_secret),
                    this
                )
            )
        )
    }
}
