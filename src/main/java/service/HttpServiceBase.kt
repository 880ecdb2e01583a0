/*
 * Keeps the config given at construction and runs each updateConfig block while holding that
 * config's monitor, so blocks from different threads run one at a time.
 */
package service

import com.valmevik.lib.HttpServiceConfig
import com.valmevik.lib.http.HttpServiceProtocol

/**
 * Holds the config of an HTTP service; updateConfig edits it in place, one block at a time.
 */
abstract class HttpServiceBase<C : HttpServiceConfig>(override val config: C) : HttpServiceProtocol<C> {

    override fun updateConfig(block: C.() -> Unit) {
        synchronized(config) {
            config.block()
        }
    }
}
