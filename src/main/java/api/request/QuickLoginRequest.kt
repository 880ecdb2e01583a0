/*
 * Quick-login request that bundles profile, device and push details into one JSON object; only
 * mobile and code may be null. Several property names differ from their JSON keys: id, imei,
 * activate, push, code and os are sent as unionid, reg_imei, activate_time, push_token, smscode
 * and reg_system.
 */
package api.request

import com.google.gson.annotations.SerializedName

data class QuickLoginRequest(
    @SerializedName("type")
    val type: String,
    @SerializedName("unionid")
    val id: String,
    @SerializedName("birthday")
    val birthday: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("photo")
    val photo: String,
    @SerializedName("reg_imei")
    val imei: String,
    @SerializedName("activate_time")
    val activate: Long,
    @SerializedName("push_token")
    val push: String,

    @SerializedName("mobile")
    val mobile: String?,
    @SerializedName("smscode")
    val code: String?,
    @SerializedName("reg_system")
    val os: Int = 2,
    @SerializedName("timestamp")
    val timestamp: Long = System.currentTimeMillis()
) : ApiRequest()
