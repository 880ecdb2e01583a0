package com.chuanglan.shanyan_sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chuanglan.shanyan_sdk.listener.InitListener;

import process.AuthProcess;

/**
 * Stand-in for the ShanYan one-key phone login SDK (no registry serves it; the carriers' number
 * services can't be had here). init() makes the SDK ready; the login itself runs through
 * process.AuthProcess and auth.OpenAuthTask, the SDK's inner names that LoginDialog calls.
 */
public class OneKeyLoginManager {
    private static final OneKeyLoginManager INSTANCE = new OneKeyLoginManager();

    public static OneKeyLoginManager getInstance() {
        return INSTANCE;
    }

    public void init(Context context, String appId, final InitListener listener) {
        final AuthProcess process = AuthProcess.getInstance();
        process.context = context.getApplicationContext();
        process.initListener = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (process.initListener != null) {
                    process.initListener.getInitStatus(AuthProcess.CODE_INIT_OK, "{\"message\":\"init ok\"}");
                }
            }
        });
    }
}
