/*
 * Models the JSON reply to a user-info update, pairing the server time with the updated UserInfo
 * profile.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class UpdateUserInfoResponse(
    @SerializedName("server_time")
    val timestamp: Long,

    @SerializedName("info")
    val info: UserInfo,
) : Response()
