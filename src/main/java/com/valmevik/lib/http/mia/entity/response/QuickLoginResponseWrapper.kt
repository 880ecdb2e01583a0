package com.valmevik.lib.http.mia.entity.response

import p2.b_2

/**
 * Despite its name, this is a Response subtype, not a ResponseWrapper.
 */
data class QuickLoginResponseWrapper(
    @b_2("server_time") val timestamp: Long,
    @b_2("authtoken") val token: String,
    @b_2("info") val info: UserInfo
) : Response()
