package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import p2.b_2

/**
 * Comparing two lists compares the ShareImgBean items by reference, not by fields.
 */
data class ShareResponse(
    @b_2("server_time") val timestamp: Long,
    @b_2("list") val list: ArrayList<ShareImgBean>
) : Response()
