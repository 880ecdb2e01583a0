/*
 * Finishes a QQ login by passing the JSON profile to the quick-login call under the "qq" type.
 * Only if a callback and a user both exist does it record login type 2, notify the callback, then
 * store the user's string form.
 */
package app.dialog

import android.text.TextUtils
import cn.nt.lib.analytics.NTAnalytics
import com.aigestudio.log.Log
import com.valmevik.lib.MiaLib
import org.json.JSONObject

/**
 * qq登录 后续逻辑
 *
 */
internal suspend fun qqLoginContinuation(json: JSONObject, dialog: LoginDialog) {
    val user = MiaLib.http().mia().quickLogin(
        "qq",
        json.getString("unionid"),
        json.getString("birthday"),
        when (true) {
            // 男 maps to 1, 女 to 2, anything else to 0.
            TextUtils.equals("男", json.getString("sex")) -> 1
            TextUtils.equals("女", json.getString("sex")) -> 2
            else -> 0
        },
        json.getString("nickname"),
        json.getString("photo"),
        "",
        null,
        null,
        NTAnalytics.getIMEI()
    )
    Log.with("USER=$user").e()
    dialog.callback?.let {
        if (user != null) {
            MiaLib.preference().user().setLoginTopType(2)
            it.onLoginSuccess(user)
            MiaLib.preference().user().setUserInfo(user.toString())
        }
    }
}
