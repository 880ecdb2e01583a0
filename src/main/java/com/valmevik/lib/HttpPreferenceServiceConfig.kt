package com.valmevik.lib

import android.content.SharedPreferences

/**
 * used in http service
 */
data class HttpPreferenceServiceConfig(
   val pref:SharedPreferences
):PreferenceServiceConfig("http")
