/*
 * Generic envelope that pairs a numeric code and a message with a payload of type Data.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class ResponseWrapper<Data>(
    @SerializedName("code") val code: Int,
    @SerializedName("data") val data: Data,
    @SerializedName("message") val message: String
)
