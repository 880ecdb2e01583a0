package com.valmevik.lib

/**
 * A service's config: its category ("http", "preference", "database", "sound") and its name in it.
 */
sealed class ServiceConfig(val category: String, open val name: String)
