package com.valmevik.lib.http.mia.entity.response

import p2.b_2

/**
 * token comes from smstoken, separate from the authtoken in QuickLoginResponseWrapper.
 */
data class SendSmsResponse(
    @b_2("server_time") val timestamp: Long,
    @b_2("smstoken") val token: String
) : Response()
