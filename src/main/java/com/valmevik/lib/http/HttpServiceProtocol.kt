/*
 * Adds updateConfig to ServiceProtocol, running the given block with the service's config type T
 * as receiver.
 */
package com.valmevik.lib.http

import com.valmevik.lib.HttpServiceConfig
import com.valmevik.lib.ServiceProtocol

interface HttpServiceProtocol<T : HttpServiceConfig> : ServiceProtocol<T> {
    fun updateConfig(block: T.() -> Unit)
}
