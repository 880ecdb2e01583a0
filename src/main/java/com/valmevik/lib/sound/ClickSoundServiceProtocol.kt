/*
 * Click sound contract: play accepts a possibly null key, and updateConfig locks config before
 * calling the inherited update.
 */
package com.valmevik.lib.sound

import com.valmevik.lib.ClickSoundServiceConfig

interface ClickSoundServiceProtocol : SoundServiceProtocol<ClickSoundServiceConfig> {

    fun play(key: String?)

    override fun updateConfig(block: ClickSoundServiceConfig.() -> Unit) {
        synchronized(config) {
            super.updateConfig(block)
        }
    }
}
