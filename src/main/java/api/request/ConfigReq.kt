/*
 * Config request whose only JSON field is a millisecond timestamp taken at construction.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class ConfigReq(
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
