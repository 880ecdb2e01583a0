package process;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.chuanglan.shanyan_sdk.listener.InitListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.cmic.sso.sdk.auth.AuthnHelper;

import org.json.JSONObject;

import java.util.Collections;

import listener.OpenAuthListener;
import listener.PhoneInfoListener;
import listener.PreGetNumberListener;

/**
 * Stand-in for the ShanYan one-key login SDK's inner state (no registry serves the SDK), under
 * the inner name LoginDialog uses: the context that OneKeyLoginManager.init gives, the page
 * configs, and the listeners that get the answers. The phone number is never read: the token
 * comes from the system property stub.onekey.token, read when asked; with none set every step
 * answers with CODE_FAILED, the SDK's failure path. Answers come later on the main thread, as the
 * SDK's do, to the listener set at that time.
 */
public final class AuthProcess {
    public static final int CODE_OK = 1000;
    public static final int CODE_INIT_OK = 1022;
    public static final int CODE_FAILED = 1023;
    private static final AuthProcess INSTANCE = new AuthProcess();

    public Context context;
    public AuthnHelper authnHelper;
    public ShanYanUIConfig portraitConfig;
    public ShanYanUIConfig landscapeConfig;
    public ShanYanUIConfig customConfig;
    public boolean openLoginFlag;
    public InitListener initListener;
    public PhoneInfoListener phoneInfoListener;
    public PreGetNumberListener preGetNumberListener;
    public OpenAuthListener openAuthListener;
    /** The SDK's page event listener; the stand-in shows no page, so it sends no events. */
    public Object eventListener;

    private AuthProcess() {
    }

    public static AuthProcess getInstance() {
        return INSTANCE;
    }

    /** The token that the one-key login hands out, or null when none is set. */
    public static String token() {
        String token = System.getProperty("stub.onekey.token");
        return TextUtils.isEmpty(token) ? null : token;
    }

    public static String result(String key, String value) {
        return new JSONObject(Collections.singletonMap(key, value)).toString();
    }

    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    /** Task 2 is the phone number pre-fetch, the only task LoginDialog starts. */
    public void startTask(int task, Object extra, long uptime, long time) {
        if (task != 2) {
            return;
        }
        final boolean ready = token() != null;
        post(new Runnable() {
            @Override
            public void run() {
                if (phoneInfoListener != null) {
                    phoneInfoListener.onResult(ready ? CODE_INIT_OK : CODE_FAILED,
                            result("message", ready ? "pre-fetch ok" : "no number (stub.onekey.token not set)"));
                }
            }
        });
    }
}
