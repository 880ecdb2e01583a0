/*
 * Groups the three preference services, for system, user and HTTP settings, each returned by its
 * own accessor.
 */
package com.valmevik.lib.preference

import com.valmevik.lib.preference.http.HttpPreferenceServiceProtocol
import com.valmevik.lib.preference.system.SystemPreferenceServiceProtocol
import com.valmevik.lib.preference.user.UserPreferenceServiceProtocol

/**
 * Preference 业务访问
 */
interface PreferenceServiceManagerProtocol {

    fun system(): SystemPreferenceServiceProtocol

    fun user(): UserPreferenceServiceProtocol

    fun http(): HttpPreferenceServiceProtocol
}
