/*
 * Bookmark request; its required text is sent as JSON key "body".
 */
package api.request

import com.google.gson.annotations.SerializedName

data class BookMark(
    @SerializedName("body")
    val body: String
) : ApiRequest()
