package com.valmevik.lib.http.ali.entity

import androidx.annotation.Keep
import p2.b_2

@Keep
data class AliToken(
    @b_2("NlsRequestId") val nls: String?,
    @b_2("RequestId") val id: String?,
    @b_2("ErrMsg") val error: String?,
    @b_2("Token") val token: Token?
) {
    @Keep
    data class Token(
        @b_2("ExpireTime") val expire: Long,
        @b_2("Id") val id: String?,
        @b_2("UserId") val user: String?
    )
}
