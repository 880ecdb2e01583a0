package com.valmevik.lib

sealed class PreferenceServiceConfig(name: String) : ServiceConfig("preference", name)
