/*
 * Share payload that pairs the server time with a list of ShareImgBean entries, as a Response
 * subtype.
 */
package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class ShareResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("list") val list: ArrayList<ShareImgBean>
) : Response()
