package com.valmevik.lib.http.mia.entity.response

import p2.b_2

/**
 * Kotlin names differ from the annotated keys here; "server_time" fills timestamp. The info field
 * is non-null, so a response without it cannot be built.
 */
data class UpdateUserInfoResponse(
    @b_2("server_time")
    val timestamp: Long,

    @b_2("info")
    val info: UserInfo,
) : Response()
