/*
 * Feedback request whose grade, content and filebody fields all default to empty strings.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class FeedbackReq(
    @SerializedName("grade")
    val grade: String = "",
    @SerializedName("content")
    val content: String = "",
    @SerializedName("filebody")
    val filebody: String = ""
) : ApiRequest()
