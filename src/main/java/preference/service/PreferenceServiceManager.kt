/*
 * Holds the HTTP, user and system preference services and hands each out through
 * PreferenceServiceManagerProtocol. Any service not passed in is built from the first matching
 * config found in the config set.
 */
package preference.service

import com.valmevik.lib.HttpPreferenceServiceConfig
import com.valmevik.lib.SystemPreferenceServiceConfig
import com.valmevik.lib.UserPreferenceServiceConfig
import com.valmevik.lib.preference.PreferenceServiceManagerProtocol
import com.valmevik.lib.preference.http.HttpPreferenceServiceProtocol
import com.valmevik.lib.preference.system.SystemPreferenceServiceProtocol
import com.valmevik.lib.preference.user.UserPreferenceServiceProtocol
import app.exception.CodeLogicException
import app.preference.HttpPreferenceStore
import app.preference.system.SystemPreferenceService
import app.preference2.UserPreferenceService

/**
 * Defaults run in order (HTTP, user, system) and only for omitted arguments; a missing config type
 * throws CodeLogicException, so an absent HTTP config fails before the others are checked.
 * JvmSuppressWildcards keeps the JVM parameter type as Set<Object> rather than a wildcard.
 */
internal class PreferenceServiceManager(
    configs: Set<@JvmSuppressWildcards Any>,
    http: HttpPreferenceServiceProtocol = HttpPreferenceStore(
        configs.filterIsInstance<HttpPreferenceServiceConfig>().firstOrNull()
            ?: throw CodeLogicException()
    ),
    user: UserPreferenceServiceProtocol = UserPreferenceService(
        configs.filterIsInstance<UserPreferenceServiceConfig>().firstOrNull()
            ?: throw CodeLogicException()
    ),
    system: SystemPreferenceServiceProtocol = SystemPreferenceService(
        configs.filterIsInstance<SystemPreferenceServiceConfig>().firstOrNull()
            ?: throw CodeLogicException()
    )
) : PreferenceServiceManagerProtocol {
    private val httpService = http
    private val userService = user
    private val systemService = system


    override fun http(): HttpPreferenceServiceProtocol {
        return httpService
    }

    override fun system(): SystemPreferenceServiceProtocol {
        return systemService
    }

    override fun user(): UserPreferenceServiceProtocol {
        return userService
    }

}
