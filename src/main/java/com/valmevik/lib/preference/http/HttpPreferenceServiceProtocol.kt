/*
 * Preference contract holding HTTP tokens, a token expiry time and activate.
 */
package com.valmevik.lib.preference.http

import com.valmevik.lib.HttpPreferenceServiceConfig
import com.valmevik.lib.preference.PreferenceServiceProtocol

/**
 * HTTP 配置协议
 */
interface HttpPreferenceServiceProtocol : PreferenceServiceProtocol<HttpPreferenceServiceConfig> {
    var token: String

    var aliToken: String?

    var aliTokenExpireTime: Long

    var activate: Long

    override fun updateConfig(block: HttpPreferenceServiceConfig.() -> Unit) {
        // Locking config twice does not deadlock, because JVM monitors are reentrant and the
        // inherited update relocks on the same thread.
        synchronized(config) {
            super.updateConfig(block)
        }
    }
}
