/*
 * Retrofit declaration of one GET that fetches an AliToken (or null) from the host given in the
 * headers. Its query map is a default argument, which Kotlin builds again on every call that
 * passes no map of its own, so each such request carries a fresh UTC timestamp and a new random
 * nonce.
 */
package com.valmevik.lib.http.ali.service

import com.valmevik.lib.http.ali.entity.AliToken
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.QueryMap
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.SimpleTimeZone
import java.util.UUID

interface PhoneticService {

    @Headers(
        "Accept: application/json",
        "Content-Type: application/x-www-form-urlencoded",
        "HOST: nls-meta.cn-shanghai.aliyuncs.com"
    )
    @GET(".")
    suspend fun fetchToken(@QueryMap parameter: Map<String, String> =
        run {
            // ASCII digits whatever the device's locale, as the server reads them.
            val isoFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
            // Zero offset keeps the formatted clock in UTC, which the literal 'Z' in the pattern
            // declares.
            isoFormat.timeZone = SimpleTimeZone(0, "GMT")
            val timestamp = isoFormat.format(Date())
            val id = UUID.randomUUID().toString()
            mapOf(
                Pair("AccessKeyId", "YOUR_ACCESS_KEY_ID"),
                Pair("Action", "CreateToken"),
                Pair("Version", "2019-02-28"),
                Pair("RegionId", "cn-shanghai"),
                Pair("Timestamp", timestamp),
                Pair("Format", "JSON"),
                Pair("SignatureMethod", "HMAC-SHA1"),
                Pair("SignatureVersion", "1.0"),
                Pair("SignatureNonce", id),
            )
        }
    ): AliToken?

}
