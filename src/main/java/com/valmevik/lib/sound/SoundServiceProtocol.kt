/*
 * Base sound service contract whose updateConfig applies a block to config under config's monitor
 * lock.
 */
package com.valmevik.lib.sound

import com.valmevik.lib.ServiceProtocol
import com.valmevik.lib.SoundServiceConfig

interface SoundServiceProtocol<Config : SoundServiceConfig> : ServiceProtocol<Config> {

    /**
     * 更新
     */
    fun updateConfig(block: Config.() -> Unit) {
        synchronized(config) {
            config.block()
        }
    }
}
