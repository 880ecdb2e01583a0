/*
 * Keeps an HTTP preference service's token, activation time, and a second token with its expiry
 * time in SharedPreferences. Each property reads its key on get and writes it on set, with no
 * caching in this class.
 */
package app.preference

import android.content.SharedPreferences
import com.valmevik.lib.HttpPreferenceServiceConfig
import com.valmevik.lib.preference.http.HttpPreferenceServiceProtocol
import preference.service.BasePreferenceService

class HttpPreferenceStore(config: HttpPreferenceServiceConfig, private val pref: SharedPreferences = config.pref) : BasePreferenceService<HttpPreferenceServiceConfig>(config), HttpPreferenceServiceProtocol {
    override var token: String
        get() {
            // A missing token reads as an empty string, never null.
            return pref.getString("token", "") ?: ""
        }
        set(value) {
            pref.saveString("token", value)
        }
    override var activate: Long
        get() {
            return pref.getLong("activate", 0L)
        }
        set(value) {
            // apply() writes to disk asynchronously, but later reads through the same
            // SharedPreferences see the new value at once.
            pref.edit().putLong("activate", value).apply()
        }
    override var aliToken: String?
        get() {
            // Unlike token, a missing value here reads as null.
            return pref.getString("ali_token", null)
        }
        set(value) {
            pref.saveString("ali_token", value)
        }
    override var aliTokenExpireTime: Long
        get() {
            return pref.getLong("ali_token_expire_time", 0L)
        }
        set(value) {
            pref.edit().putLong("ali_token_expire_time", value).apply()
        }
}
