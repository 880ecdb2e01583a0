/*
 * Base contract for a preference service; updateConfig runs the given block on config while
 * holding config's monitor lock.
 */
package com.valmevik.lib.preference

import com.valmevik.lib.PreferenceServiceConfig
import com.valmevik.lib.ServiceProtocol

/**
 * Preference 业务协议
 */
interface PreferenceServiceProtocol<Config : PreferenceServiceConfig> : ServiceProtocol<Config> {

    /**
     * 更新
     */
    fun updateConfig(block: Config.() -> Unit) {
        synchronized(config) {
            config.block()
        }
    }

}
