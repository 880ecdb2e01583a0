/*
 * Request carrying one filebody string, empty when the caller supplies none.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class HeadReq(
    @SerializedName("filebody")
    val filebody: String = ""
) : ApiRequest()
