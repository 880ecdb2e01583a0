/*
 * Response subtype carrying only the server time, mapped to timestamp.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

data class FeedbackResponse(
    @SerializedName("server_time") val timestamp: Long,
) : Response()
