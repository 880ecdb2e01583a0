package com.valmevik.lib.http.mia.entity.response

import p2.b_2

/**
 * A generic envelope outside the sealed hierarchy, with Data as its payload type.
 */
data class ResponseWrapper<Data>(
    @b_2("code") val code: Int,
    @b_2("data") val data: Data,
    @b_2("message") val message: String
)
