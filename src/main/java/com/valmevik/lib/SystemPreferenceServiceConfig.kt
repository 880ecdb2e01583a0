package com.valmevik.lib

import android.content.SharedPreferences

/**
 * used in system preference service
 */
data class SystemPreferenceServiceConfig(
    val pref: SharedPreferences
) : PreferenceServiceConfig("system")
