/*
 * Gson model of a token response that maps JSON keys through SerializedName; the nested Token
 * holds expiry, id and user. Nullable fields let missing keys parse as null, and @Keep preserves
 * names during shrinking.
 */
package com.valmevik.lib.http.ali.entity

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AliToken(
    @SerializedName("NlsRequestId") val nls: String?,
    @SerializedName("RequestId") val id: String?,
    @SerializedName("ErrMsg") val error: String?,
    @SerializedName("Token") val token: Token?
) {
    @Keep
    data class Token(
        @SerializedName("ExpireTime") val expire: Long,
        @SerializedName("Id") val id: String?,
        @SerializedName("UserId") val user: String?
    )
}
