/*
 * Builds the click-sound service from the first ClickSoundServiceConfig in a mixed config set, and
 * throws CodeLogicException when there is none. Every click() call returns that one instance.
 */
package com.valmevik.lib.sound

import app.exception.CodeLogicException
import com.valmevik.lib.ClickSoundServiceConfig
import com.valmevik.lib.sound.click.ClickSoundService

internal class SoundServiceManager(configs: Set<@JvmSuppressWildcards Any>) : SoundServiceManagerProtocol {

    private val clickService: ClickSoundServiceProtocol = ClickSoundService(
        configs.filterIsInstance<ClickSoundServiceConfig>().firstOrNull() ?: throw CodeLogicException()
    )

    override fun click(): ClickSoundServiceProtocol = clickService
}
