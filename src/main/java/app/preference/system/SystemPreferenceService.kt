/*
 * Backs three system settings with keys in its config's preference file: consent, the selected
 * window id and night mode. Reads return false or an empty string when a key is absent. Each set
 * goes through apply(), which changes memory at once and writes to disk later.
 */
package app.preference.system

import com.valmevik.lib.SystemPreferenceServiceConfig
import com.valmevik.lib.preference.system.SystemPreferenceServiceProtocol
import preference.service.BasePreferenceService

class SystemPreferenceService(config: SystemPreferenceServiceConfig) :
    BasePreferenceService<SystemPreferenceServiceConfig>(config), SystemPreferenceServiceProtocol {

    private val pref = config.pref

    override var isAuthorized: Boolean
        get() = pref.getBoolean("is_authorized", false)
        set(value) = pref.edit().putBoolean("is_authorized", value).apply()

    override var selectedWindowId: String
        get() = pref.getString("selected_window_id", "") ?: ""
        set(value) = pref.edit().putString("selected_window_id", value).apply()

    override var isNightMode: Boolean
        get() = pref.getBoolean("is_night_mode", false)
        set(value) = pref.edit().putBoolean("is_night_mode", value).apply()
}
