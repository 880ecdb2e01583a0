/*
 * Profile update request in which every field but timestamp is nullable and has no default, so
 * callers must pass each one explicitly, null included.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class UpdateUserInfoRequest(
    @SerializedName("nickname")
    val nickname: String?,
    @SerializedName("sex")
    val sex: Int?,
    @SerializedName("birthday")
    val birthday: String?,
    @SerializedName("push")
    val push: String?,
    @SerializedName("photo")
    val photo: String?,
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
