package com.valmevik.browser.util

import android.content.Context
import android.media.MediaPlayer

/**
 * Plays the home page's background music, chosen by the user, from its URL. One player for the app; it
 * keeps no context, so it may be had before the screen that asks for it has one.
 */
class BackgroundMusic private constructor() {
    private var player: MediaPlayer? = null

    val isBackgroundMusicPlaying: Boolean
        get() = player?.isPlaying == true

    /**
     * Starts the music at url once it is prepared, in a loop when asked; music already playing stops first.
     */
    fun playBackgroundMusic(url: String, loop: Boolean) {
        end()
        player = MediaPlayer().apply {
            setDataSource(url)
            isLooping = loop
            setOnPreparedListener { it.start() }
            prepareAsync()
        }
    }

    fun resumeBackgroundMusic() {
        player?.start()
    }

    fun pauseBackgroundMusic() {
        player?.pause()
    }

    fun end() {
        player?.release()
        player = null
    }

    companion object {
        private val instance = BackgroundMusic()

        @JvmStatic
        fun getInstance(context: Context): BackgroundMusic = instance
    }
}
