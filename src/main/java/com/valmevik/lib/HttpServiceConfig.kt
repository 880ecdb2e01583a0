package com.valmevik.lib

//define a service with name and config
sealed class HttpServiceConfig(val serviceName: String):ServiceConfig("http",serviceName){
    /**
     * name yields the subtype's serviceName, e.g. "ali", not the "http" category.
     */
    override val name: String
        get() = serviceName

}
