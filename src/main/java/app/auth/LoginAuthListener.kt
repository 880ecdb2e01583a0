/*
 * Adapts the share SDK's login callbacks to a PlatformInfoCallback. Completion builds a JSON
 * profile from the returned map, and both errors and cancels report a failure.
 */
package app.auth

import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.bean.SHARE_MEDIA
import org.json.JSONObject
import platform.PlatformInfoCallback

/**
 * Turns the share SDK's profile of a QQ or WeChat user into the JSON that the login sends to the
 * Mia server: unionid, birthday, sex ("男"/"女"), nickname and photo.
 */
open class LoginAuthListener(private val callback: PlatformInfoCallback) : UMAuthListener {
    override fun onStart(platform: SHARE_MEDIA) {}

    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
        callback.onSuccess(JSONObject().apply {
            // unionid falls back to uid, and every missing field becomes an empty string, so the
            // JSON always carries all five keys.
            put("unionid", data["unionid"] ?: data["uid"] ?: "")
            put("birthday", data["year"] ?: "")
            put("sex", data["gender"] ?: "")
            put("nickname", data["name"] ?: "")
            put("photo", data["iconurl"] ?: "")
        })
    }

    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) = callback.onFailed(t.message)

    /**
     * Callers see a cancel as a failure whose message is the text cancel.
     */
    override fun onCancel(platform: SHARE_MEDIA, action: Int) = callback.onFailed("cancel")
}

/** The WeChat login's name for the same listener. */
typealias SilentLoginAuthListener = LoginAuthListener
