package com.valmevik.lib

interface ServiceProtocol<T : ServiceConfig> {
    val config: T
}
