/*
 * Models a reply that carries the server time and a list of UserHeadBean entries under the key
 * "list".
 */
package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class UserHeadResponse(
    @SerializedName("server_time")
    val timestamp: Long,
    @SerializedName("list")
    val list: ArrayList<UserHeadBean>,
) :
    Response()
