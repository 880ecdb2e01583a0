package com.valmevik.lib

sealed class SoundServiceConfig(name: String) : ServiceConfig("sound", name)
