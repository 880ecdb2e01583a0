package com.valmevik.lib.http.mia.entity.response

import p2.b_2

/**
 * The "type" key lands in flag, not in a property named type. This is a plain class, so equality
 * is by identity.
 */
class UserHeadBean(
    @b_2("id")
    val id: Int,
    @b_2("type")
    val flag: Int,
    @b_2("title")
    val title: String,
    @b_2("type_name")
    val type_name: String,
    @b_2("cover_img")
    val cover_img: String,
)
