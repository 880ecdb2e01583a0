/*
 * Gives access to the click sound service through click.
 */
package com.valmevik.lib.sound

interface SoundServiceManagerProtocol {

    fun click(): ClickSoundServiceProtocol

}
