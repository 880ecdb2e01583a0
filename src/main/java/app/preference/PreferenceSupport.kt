/*
 * Writes one string through an asynchronous apply(); a null value removes the key, as
 * SharedPreferences defines.
 */
package app.preference

import android.content.SharedPreferences

object PreferenceSupport {
    fun putString(pref: SharedPreferences, key: String, value: String?) {
        pref.edit().putString(key, value).apply()
    }
}

fun SharedPreferences.saveString(key: String, value: String?) = PreferenceSupport.putString(this, key, value)
