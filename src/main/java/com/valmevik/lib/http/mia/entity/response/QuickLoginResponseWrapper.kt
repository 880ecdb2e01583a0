/*
 * Quick-login payload holding the server time, the auth token read from authtoken and the user
 * info.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class QuickLoginResponseWrapper(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("authtoken") val token: String,
    @SerializedName("info") val info: UserInfo
) : Response()
