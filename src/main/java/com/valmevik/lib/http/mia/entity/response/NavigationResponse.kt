/*
 * Navigation payload that pairs the server time with the categories list, as a Response subtype.
 */
package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class NavigationResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("list") val categories: ArrayList<NavigationCategory>
) : Response()
