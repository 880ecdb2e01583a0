package com.valmevik.lib

//define a service with name and config

sealed class DatabaseServiceConfig(val serviceName: String):
    ServiceConfig("database", serviceName) {
    /**
     * name yields the subtype's serviceName, e.g. "default", not the "database" category.
     */
    override val name: String
        get() = serviceName
}
