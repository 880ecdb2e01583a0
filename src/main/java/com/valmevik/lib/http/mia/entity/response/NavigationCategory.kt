package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import p2.b_2

/**
 * Not a data class, so equality is by reference. The name default applies only when the
 * constructor is called without a name.
 */
class NavigationCategory(
    @b_2("id") val id: Int,
    @b_2("flag") val flag: String,
    @b_2("title") val title: String,
    @b_2("name") val name: String = "zuijin",
    @b_2("icon") val icon: String,
    @b_2("click_icon") val click_icon: String,
    @b_2("cover_img") val cover_img: String,
    @b_2("data") val items: ArrayList<Item>,
    @b_2("pageconfig") val pageconfig: PageConfig?
) {

    data class Item(
        @b_2("id") val id: Int,
        @b_2("type") val type: Int,
        @b_2("title") val title: String,
        @b_2("description") val desc: String,
        @b_2("taget_link") val link: String,
        @b_2("cover_img") val cover: String,
        @b_2("type_name") val alias: String
    )

    /**
     * center and rightt reuse the Left type, so all three slots share one shape.
     */
    data class PageConfig(
        @b_2("left") val left: Left,
        @b_2("center") val center: Left,
        @b_2("right") val rightt: Left
    )

    data class Left(
        @b_2("title") val title: String,
        @b_2("cover_img") val cover_img: String,
        @b_2("left") val left: String,
        @b_2("right") val right: String,
        @b_2("top") val top: String,
        @b_2("bottom") val bottom: String
    )
}
