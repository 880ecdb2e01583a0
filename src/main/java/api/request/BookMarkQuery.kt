/*
 * Bookmark query request carrying only a millisecond timestamp taken at construction.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class BookMarkQuery(
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
