/*
 * Envelope that pairs server_time, read into timestamp, with the list of BookMarkResp records,
 * extending Response.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class BookMarkResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("list") val list: ArrayList<BookMarkResp>
) :  Response()
