/*
 * Gson model of one audio item, with each property bound to its snake_case JSON key.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

class AudioBean(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("title") val title: String,
    @SerializedName("type_name") val type_name: String,
    @SerializedName("audio_url") val audio_url: String,
    @SerializedName("cover_img") val cover_img: String
) {
    /**
     * Joins values into a JSON-shaped string exactly as they are and leaves out cover_img; id 3,
     * type 1, title Rain, type_name Nature and audio_url u give
     * {"id":3,"type":1,"title":"Rain","type_name":"Nature","audio_url":"u"}.
     */
    override fun toString(): String {
        return "{\"id\":"
            .plus(id)
            .plus(",\"type\":")
            .plus(type)
            .plus(",\"title\":\"")
            .plus(title)
            .plus("\",\"type_name\":\"")
            .plus(type_name)
            .plus("\",\"audio_url\":\"")
            .plus(audio_url)
            .plus("\"}")
    }
}
