package com.valmevik.lib.http.mia.entity.response

import p2.b_2

/**
 * Plain class, so two beans with equal fields are still unequal.
 */
class ShareImgBean constructor(
    @b_2("id") val id: Int,
    @b_2("type") val type: Int,
    @b_2("title") val title: String,
    @b_2("type_name") val type_name: String,
    @b_2("cover_img") val cover_img: String
)
