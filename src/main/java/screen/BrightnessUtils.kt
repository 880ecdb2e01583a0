/*
 * Converts between the 0 to 255 scale and the 0 to 1 float that WindowManager.LayoutParams holds.
 * Reads fall back to the system setting.
 */
package screen

import android.provider.Settings
import android.view.Window
import android.view.WindowManager

/**
 * The brightness of one window, 0 to 255, kept in its layout attributes (the system setting stays
 * as it is).
 */
object BrightnessUtils {

    /**
     * The window's own brightness, or the system's while the window has none of its own.
     */
    fun getBrightness(window: Window): Int {
        val value = window.attributes.screenBrightness
        // The default -1 means the window has no brightness of its own. 0.5 gives 127, because the
        // cast drops the .5 of 127.5.
        if (value >= 0) return (value * 255).toInt()
        // Returns 255 when the setting is not found.
        return Settings.System.getInt(window.context.contentResolver, Settings.System.SCREEN_BRIGHTNESS, 255)
    }

    fun setBrightness(window: Window, brightness: Int) {
        val attributes: WindowManager.LayoutParams = window.attributes
        // Clamped first, so 300 becomes 255 and then 1.0, and -5 becomes 0.
        attributes.screenBrightness = brightness.coerceIn(0, 255) / 255f
        // Assigned back, because only setting the attributes makes the window apply the change.
        window.attributes = attributes
    }
}
