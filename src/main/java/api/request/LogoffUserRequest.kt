/*
 * Log-off request whose only field is the construction-time millisecond timestamp.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class LogoffUserRequest(
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()

) : ApiRequest()
