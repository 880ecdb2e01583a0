/*
 * Gson envelope for the config call, carrying server_time as timestamp, the is_verfly flag as an
 * Int, and the nested config and last_version objects; extends Response.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class ConfigResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("is_verfly") val is_verfly: Int,
    @SerializedName("config") val config: ConfigSysBean.ConfigBean,
    @SerializedName("last_version") val last_version: ConfigSysBean.LastVersionBean
) : Response()
