package com.umeng.socialize;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

/**
 * Stand-in for the Umeng share SDK's share request (no registry serves it; the QQ and WeChat
 * apps can't be had here). share() sends nothing: it writes what it would send to the debug log,
 * tells the callback that the share started and, later on the main thread as the SDK does, that
 * it succeeded.
 */
public class ShareAction {
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private Object media;

    public ShareAction(Activity activity) {
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        media = "image";
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        media = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final UMShareListener callback = listener;
        final SHARE_MEDIA target = platform;
        Log.d("ShareAction", target + ": " + media);
        if (callback == null) {
            return;
        }
        callback.onStart(target);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(target);
            }
        });
    }
}
