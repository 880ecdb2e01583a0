/*
 * Navigation request sending only a timestamp taken when the object is constructed.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class GetNavigationRequest(
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
