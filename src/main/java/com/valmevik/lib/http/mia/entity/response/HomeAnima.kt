/*
 * Holds one animation entry as Gson maps it from JSON, with an integer id and string fields for
 * type, names, cover image, content and target link.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

class HomeAnima(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: String,
    @SerializedName("name") val name: String,
    @SerializedName("title") val title: String,
    @SerializedName("cover_img") val cover_img: String,
    @SerializedName("content") val content: String,
    @SerializedName("target_link") val target_link: String,
    @SerializedName("type_name") val type_name: String
) {


    /**
     * Writes id unquoted and type, name, title, content and target_link in quotes, leaving out
     * cover_img and type_name; id 7 with type "a" begins {"id":7,"type":"a".
     */
    override fun toString(): String {
        val result = StringBuilder("{")
        result.append("\"id\":").append(id)
        result.append(",\"type\":\"").append(type).append("\"")
        result.append(",\"name\":\"").append(name).append("\"")
        result.append(",\"title\":\"").append(title).append("\"")
        result.append(",\"content\":\"").append(content).append("\"")
        result.append(",\"target_link\":\"").append(target_link).append("\",}")
        return result.toString()
    }
}
