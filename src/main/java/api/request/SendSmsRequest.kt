/*
 * SMS request carrying the required mobile number and a construction-time millisecond timestamp.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class SendSmsRequest(
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
