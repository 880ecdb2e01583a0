/*
 * User-info request whose body is just the construction-time timestamp in milliseconds.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class GetUserInfoRequest(
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
