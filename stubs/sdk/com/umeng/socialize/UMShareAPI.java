package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.utils.DeviceConfigInternal;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Stand-in for the Umeng share SDK's sign-in (no registry serves it; QQ and WeChat sign-in can't
 * be had here). getPlatformInfo answers with the identity that the system property
 * stub.qq.openid or stub.wechat.openid gives, read at the call, as the profile map (uid, openid,
 * unionid, name, gender, iconurl); with none set it answers with onError. Like the SDK, it
 * answers later on the main thread, after the calling code has gone on.
 */
public class UMShareAPI {
    private static UMShareAPI instance;

    public static synchronized UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        if (context != null && DeviceConfigInternal.context == null) {
            DeviceConfigInternal.context = context.getApplicationContext();
        }
        return instance;
    }

    public void setShareConfig(UMShareConfig config) {
    }

    public void getPlatformInfo(Activity activity, final SHARE_MEDIA platform, final UMAuthListener listener) {
        final String openid = System.getProperty("stub." + (platform == SHARE_MEDIA.WEIXIN ? "wechat" : "qq") + ".openid");
        listener.onStart(platform);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(openid)) {
                    listener.onError(platform, UMAuthListener.ACTION_GET_PROFILE,
                            new Throwable("no " + platform.name().toLowerCase(Locale.ROOT) + " account signed in"));
                    return;
                }
                Map<String, String> data = new HashMap<>();
                data.put("uid", openid);
                data.put("openid", openid);
                data.put("unionid", openid);
                data.put("name", openid);
                data.put("gender", "");
                data.put("iconurl", "");
                listener.onComplete(platform, UMAuthListener.ACTION_GET_PROFILE, data);
            }
        });
    }
}
