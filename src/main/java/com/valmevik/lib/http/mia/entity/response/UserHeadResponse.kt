package com.valmevik.lib.http.mia.entity.response

import java.util.ArrayList

import p2.b_2

/**
 * The "list" key fills list, typed as java.util.ArrayList rather than List.
 */
data class UserHeadResponse(
    @b_2("server_time")
    val timestamp: Long,
    @b_2("list")
    val list: ArrayList<UserHeadBean>,
) :
    Response()
