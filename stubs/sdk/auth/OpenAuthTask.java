package auth;

import process.AuthProcess;

/**
 * Stand-in for the ShanYan SDK's task that opens the one-key login page (inner name, as
 * LoginDialog calls it). There is no page: with a token (stub.onekey.token) it answers that the
 * page opened (preGetNumberListener, 1000) and then that the user logged in (openAuthListener,
 * 1000 with {"token": ...}); without one, that the page could not open (CODE_FAILED).
 */
public final class OpenAuthTask {
    private static final OpenAuthTask INSTANCE = new OpenAuthTask();

    private OpenAuthTask() {
    }

    public static OpenAuthTask getInstance() {
        return INSTANCE;
    }

    public void start() {
        final AuthProcess process = AuthProcess.getInstance();
        final String token = AuthProcess.token();
        AuthProcess.post(new Runnable() {
            @Override
            public void run() {
                if (process.preGetNumberListener != null) {
                    process.preGetNumberListener.onResult(token != null ? AuthProcess.CODE_OK : AuthProcess.CODE_FAILED,
                            AuthProcess.result("message", token != null ? "page opened" : "no number (stub.onekey.token not set)"));
                }
                if (token == null) {
                    return;
                }
                AuthProcess.post(new Runnable() {
                    @Override
                    public void run() {
                        if (process.openAuthListener != null) {
                            process.openAuthListener.onResult(AuthProcess.CODE_OK, AuthProcess.result("token", token));
                        }
                    }
                });
            }
        });
    }
}
