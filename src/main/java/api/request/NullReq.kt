/*
 * Request with no data besides the millisecond timestamp set at construction.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class NullReq(
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
