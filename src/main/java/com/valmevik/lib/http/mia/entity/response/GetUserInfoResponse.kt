/*
 * Response subtype pairing the server time with the user's "info" object.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class GetUserInfoResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("info") val info: UserInfo
) : Response()
