/*
 * Envelope for the audio call: server_time is read into timestamp and list holds the AudioBean
 * items, on top of Response.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName
import java.util.ArrayList

data class AudioResponse(
    @SerializedName("server_time") val timestamp: Long,
    @SerializedName("list") val list: ArrayList<AudioBean>
) : Response()
