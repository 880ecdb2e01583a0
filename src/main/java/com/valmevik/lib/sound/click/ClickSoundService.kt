package com.valmevik.lib.sound.click

import android.media.AudioAttributes
import android.media.SoundPool
import app.config.ConfiguredService
import com.valmevik.lib.ClickSoundServiceConfig
import com.valmevik.lib.sound.ClickSoundServiceProtocol

/**
 * Loads every effect of the config into one SoundPool; play(key) plays the one under that key.
 */
class ClickSoundService(config: ClickSoundServiceConfig) :
    ConfiguredService<ClickSoundServiceConfig>(config), ClickSoundServiceProtocol {

    /**
     * The pool is built once per service. At most two effects sound at once, and they are tagged
     * as interface sonification audio.
     */
    private val pool = SoundPool.Builder().setMaxStreams(2).setAudioAttributes(
        AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION).build()
    ).build()

    /**
     * Each value goes to SoundPool.load with priority 1, and the returned sample id replaces it
     * under the same key.
     */
    private val sounds: Map<String, Int> = config.effectAssetFiles.mapValues { pool.load(it.value, 1) }

    override fun play(key: String?) {
        // A null or unknown key finds no id, so nothing plays. A found id plays at full volume on
        // both sides, once (loop 0), at normal rate.
        sounds[key]?.let { pool.play(it, 1f, 1f, 1, 0, 1f) }
    }
}
