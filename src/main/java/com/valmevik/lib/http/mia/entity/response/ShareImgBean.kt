/*
 * One shareable image entry read through Gson; as a plain class rather than a data class, it
 * compares by reference, not by field values.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName

class ShareImgBean constructor(
    @SerializedName("id") val id: Int,
    @SerializedName("type") val type: Int,
    @SerializedName("title") val title: String,
    @SerializedName("type_name") val type_name: String,
    @SerializedName("cover_img") val cover_img: String
)
