/*
 * SMS-sending payload holding the server time and the token read from smstoken.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class SendSmsResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("smstoken") val token: String
) : Response()
