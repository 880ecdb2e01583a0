/*
 * Models one navigation category read through Gson's SerializedName keys: its labels and icons, a
 * list of Item entries under the data key, and an optional pageconfig holding three slot
 * descriptions.
 */
package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

/**
 * Only pageconfig is nullable, and only name declares a default value.
 */
class NavigationCategory(
    @SerializedName("id") val id: Int,
    @SerializedName("flag") val flag: String,
    @SerializedName("title") val title: String,
    @SerializedName("name") val name: String = "zuijin",
    @SerializedName("icon") val icon: String,
    @SerializedName("click_icon") val click_icon: String,
    @SerializedName("cover_img") val cover_img: String,
    @SerializedName("data") val items: ArrayList<Item>,
    @SerializedName("pageconfig") val pageconfig: PageConfig?
) {

    /**
     * One entry in the category; desc, link, cover and alias read JSON keys whose names differ
     * from these property names.
     */
    data class Item(
        @SerializedName("id") val id: Int,
        @SerializedName("type") val type: Int,
        @SerializedName("title") val title: String,
        @SerializedName("description") val desc: String,
        @SerializedName("taget_link") val link: String,
        @SerializedName("cover_img") val cover: String,
        @SerializedName("type_name") val alias: String
    )

    /**
     * center and right reuse the Left type, so all three slots share one shape.
     */
    data class PageConfig(
        @SerializedName("left") val left: Left,
        @SerializedName("center") val center: Left,
        @SerializedName("right") val right: Left
    )

    /**
     * Describes one page slot; its left, right, top and bottom values are kept as strings.
     */
    data class Left(
        @SerializedName("title") val title: String,
        @SerializedName("cover_img") val cover_img: String,
        @SerializedName("left") val left: String,
        @SerializedName("right") val right: String,
        @SerializedName("top") val top: String,
        @SerializedName("bottom") val bottom: String
    )
}
