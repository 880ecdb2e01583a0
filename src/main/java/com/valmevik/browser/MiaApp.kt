package com.valmevik.browser

import android.app.Application
import com.valmevik.lib.ClickSoundServiceConfig
import com.valmevik.lib.DefaultDatabaseServiceConfig
import com.valmevik.lib.HttpPreferenceServiceConfig
import com.valmevik.lib.MiaLib
import com.valmevik.lib.SystemPreferenceServiceConfig
import com.valmevik.lib.UserPreferenceServiceConfig

class MiaApp : Application() {

    override fun onCreate() {
        super.onCreate()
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
                ClickSoundServiceConfig(mapOf("click_effect_sound" to assets.openFd("click_effect_sound.wav")))
            )
        )
    }
}
