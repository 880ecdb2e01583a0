package auth;

import android.content.Context;

import com.cmic.sso.sdk.auth.AuthnHelper;

/**
 * Stand-in for the ShanYan SDK's phone number pre-fetch task (inner name, as LoginDialog calls
 * it): it only holds what LoginDialog sets; process.AuthProcess.startTask(2, ...) answers.
 */
public final class PhoneInfoTask {
    private static final PhoneInfoTask INSTANCE = new PhoneInfoTask();

    public Context context;
    public AuthnHelper authnHelper;
    public int state;

    private PhoneInfoTask() {
    }

    public static PhoneInfoTask getInstance() {
        return INSTANCE;
    }
}
