package com.valmevik.lib

import android.content.Context

/**
 * The Mia server: host is the base URL; every request is signed with appId, version, channel, referer
 * and secret, and its body AES-encrypted with password (16, 24 or 32 bytes) and iv (16 bytes).
 */
data class MiaHttpServiceConfig(
    var host: String,
    var appId: String,
    var version: String,
    var channel: String,
    var referer: String,
    var password: String,
    var iv: String?,
    var secret: String,
    var context: Context
) : HttpServiceConfig("mia")
