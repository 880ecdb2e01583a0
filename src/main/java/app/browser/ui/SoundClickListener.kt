/*
 * Supplies the sound key "click_effect_sound" to each implementing click listener; onClick simply
 * defers to the inherited implementation.
 */
package app.browser.ui

import android.view.View
import com.valmevik.lib.sound.click.CustomSoundEffectClickListener

/**
 * 带点击音效的点击监听
 */
interface SoundClickListener : CustomSoundEffectClickListener {
    override fun getKey(): String {
        return "click_effect_sound"

    }

    override fun onClick(v: View?) {
        super.onClick(v)
    }
}
