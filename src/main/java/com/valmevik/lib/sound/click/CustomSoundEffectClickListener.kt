/*
 * Click listener that plays the click sound for getKey when the user setting enables it, then
 * passes non-null views to doClick.
 */
package com.valmevik.lib.sound.click

import android.view.View
import com.valmevik.lib.MiaLib

interface CustomSoundEffectClickListener : View.OnClickListener {

    override fun onClick(v: View?) {
        if (MiaLib.preference().user().isClickSoundEffectEnable) {
            MiaLib.sound().click().play(getKey())
        }
        v?.run { doClick(v) }
    }

    fun getKey(): String

    fun doClick(v: View)
}
