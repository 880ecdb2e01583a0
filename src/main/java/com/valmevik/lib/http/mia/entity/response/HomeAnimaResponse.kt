/*
 * Response subtype holding the server time and the "animation" list of HomeAnima entries, typed as
 * java.util.ArrayList.
 */
package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList
import com.google.gson.annotations.SerializedName

data class HomeAnimaResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("animation") val animation: ArrayList<HomeAnima>
) : Response()
