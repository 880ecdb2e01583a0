/*
 * One head entry mapped from JSON by Gson; the wire key "type" lands in the property flag, not in
 * type_name.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

class UserHeadBean(
    @SerializedName("id")
    val id: Int,
    @SerializedName("type")
    val flag: Int,
    @SerializedName("title")
    val title: String,
    @SerializedName("type_name")
    val type_name: String,
    @SerializedName("cover_img")
    val cover_img: String,
)
