package com.valmevik.lib.http.mia.entity.response

import p2.b_2

data class UserInfo(
    @b_2("id")
    val id: Int,
    @b_2("level_id")
    val level: Int,
    @b_2("pid")
    val referrer: Int,
    @b_2("invited_code")
    val invited: String,
    @b_2("username")
    val username: String,
    @b_2("mobile")
    val mobile: String,
    @b_2("nickname")
    val nickname: String,
    @b_2("sex")
    val sex: Int,
    @b_2("photo")
    val photo: String,
    @b_2("birthday")
    val birthday: String,
    @b_2("is_vip")
    val isVip: Boolean,
    @b_2("vip_stime")
    val vipBeginTime: Long,
    @b_2("vip_etime")
    val vipFinishTime: Long,
    @b_2("login_time")
    val lastLoginTime: Long,
    @b_2("login_ip")
    val lastLoginIp: String,
    @b_2("push_token")
    val push: String,
    @b_2("connect_type")
    val type: String,
    @b_2("connect_type_name")
    val typeDesc: String,
) {

    /**
     * TYPE_ constants are the login-method strings, apparently meant for the type (connect_type)
     * field. SEX_ constants are the codes for sex, where 0 means unknown.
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
     * The output is shaped as JSON using the annotated keys, not the Kotlin property names. If a
     * key changes, change it here too.
     */
    override fun toString(): String {
        // String values are wrapped in quotes, and numbers and the boolean are not. Key order
        // differs from the constructor, with mobile before nickname and username.
        return "{\"id\":$id," +
                "\"level_id\":$level," +
                "\"pid\":$referrer," +
                "\"invited_code\":\"$invited\"," +
                "\"mobile\":\"$mobile\"," +
                "\"nickname\":\"$nickname\"," +
                "\"username\":\"$username\"," +
                "\"sex\":$sex," +
                "\"photo\":\"$photo\"," +
                "\"birthday\":\"$birthday\"," +
                "\"is_vip\":$isVip," +
                "\"vip_stime\":$vipBeginTime," +
                "\"vip_etime\":$vipFinishTime," +
                "\"login_time\":$lastLoginTime," +
                "\"login_ip\":\"$lastLoginIp\"," +
                "\"push_token\":\"$push\"," +
                "\"connect_type\":\"$type\"," +
                "\"connect_type_name\":\"$typeDesc\"" +
                "}"
    }
}
