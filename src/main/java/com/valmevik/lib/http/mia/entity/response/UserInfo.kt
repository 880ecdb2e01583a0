/*
 * Holds a user profile mapped from JSON by Gson, where several properties differ from their wire
 * keys, such as pid becoming referrer and push_token becoming push. The companion object groups
 * login-method strings and sex codes, and toString writes the profile back out as JSON text under
 * the wire keys.
 */
package com.valmevik.lib.http.mia.entity.response

import com.google.gson.annotations.SerializedName
import org.json.JSONObject

/**
 * Each property is bound to the key in its SerializedName, and toString repeats those keys by
 * hand, so changing a wire name means editing both places or the printed text stops matching what
 * is parsed.
 */
data class UserInfo(
    @SerializedName("id")
    val id: Int,
    @SerializedName("level_id")
    val level: Int,
    @SerializedName("pid")
    val referrer: Int,
    @SerializedName("invited_code")
    val invited: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("mobile")
    val mobile: String,
    @SerializedName("nickname")
    val nickname: String,
    @SerializedName("sex")
    val sex: Int,
    @SerializedName("photo")
    val photo: String,
    @SerializedName("birthday")
    val birthday: String,
    @SerializedName("is_vip")
    val isVip: Boolean,
    @SerializedName("vip_stime")
    val vipBeginTime: Long,
    @SerializedName("vip_etime")
    val vipFinishTime: Long,
    @SerializedName("login_time")
    val lastLoginTime: Long,
    @SerializedName("login_ip")
    val lastLoginIp: String,
    @SerializedName("push_token")
    val push: String,
    @SerializedName("connect_type")
    val type: String,
    @SerializedName("connect_type_name")
    val typeDesc: String,
) {

    /**
     * Nothing in this class checks type or sex against these values, so sex takes any Int and
     * values outside 0 to 2 pass through unchanged.
     */
    companion object {

        // 登陆方式
        /** 游客登陆 */
        const val TYPE_VISITOR = "visitor"

        /** 手机验证码登陆 */
        const val TYPE_SEND_CODE = "sms"

        /** 手机登陆 */
        const val TYPE_MOBILE = "mobile"

        /** 微信登陆 */
        const val TYPE_WECHAT = "wechat"

        /** QQ登陆 */
        const val TYPE_QQ = "qq"

        /** 微博登陆 */
        const val TYPE_WEIBO = "weibo"

        /** Apple登陆 */
        const val TYPE_APPLE = "apple"

        // 性别
        /**性别未知*/
        const val SEX_UNKNOWN = 0

        /**男*/
        const val SEX_MALE = 1

        /**女*/
        const val SEX_FEMALE = 2
    }

    /**
     * Replaces the data-class toString with hand-built JSON text; for example, id 7 and nickname
     * a"b print as {"id":7,...,"nickname":"a\"b",...}, and isVip prints as the bare literal true
     * or false.
     */
    override fun toString(): String {
        // String values are quoted and escaped (JSONObject.quote), and numbers and the boolean are
        // not. Key order differs from the constructor, with mobile before nickname and username.
        return "{\"id\":$id," +
                "\"level_id\":$level," +
                "\"pid\":$referrer," +
                "\"invited_code\":${JSONObject.quote(invited)}," +
                "\"mobile\":${JSONObject.quote(mobile)}," +
                "\"nickname\":${JSONObject.quote(nickname)}," +
                "\"username\":${JSONObject.quote(username)}," +
                "\"sex\":$sex," +
                "\"photo\":${JSONObject.quote(photo)}," +
                "\"birthday\":${JSONObject.quote(birthday)}," +
                "\"is_vip\":$isVip," +
                "\"vip_stime\":$vipBeginTime," +
                "\"vip_etime\":$vipFinishTime," +
                "\"login_time\":$lastLoginTime," +
                "\"login_ip\":${JSONObject.quote(lastLoginIp)}," +
                "\"push_token\":${JSONObject.quote(push)}," +
                "\"connect_type\":${JSONObject.quote(type)}," +
                "\"connect_type_name\":${JSONObject.quote(typeDesc)}" +
                "}"
    }
}
