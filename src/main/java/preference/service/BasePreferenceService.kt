/*
 * Base for preference services whose config type is bounded by PreferenceServiceConfig.
 */
package preference.service

import com.valmevik.lib.PreferenceServiceConfig
import app.config.ConfiguredService

abstract class BasePreferenceService<Config : PreferenceServiceConfig>(config: Config) :
    ConfiguredService<Config>(config)
