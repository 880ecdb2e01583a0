package com.valmevik.lib

import android.content.SharedPreferences

/**
 * used in user preference service
 */
data class UserPreferenceServiceConfig(
    val pref: SharedPreferences
) : PreferenceServiceConfig("user")
