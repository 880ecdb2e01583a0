package app.config

import com.valmevik.lib.ServiceConfig
import com.valmevik.lib.ServiceProtocol

/**
 * A service that holds the config it was built from.
 */
open class ConfiguredService<C : ServiceConfig>(override val config: C) : ServiceProtocol<C>
