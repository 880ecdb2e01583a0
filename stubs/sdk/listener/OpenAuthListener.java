package listener;

/**
 * Stand-in for the ShanYan SDK's login result callback: code 1000 with {"token": ...} when the
 * user logs in on the one-key page (see auth.OpenAuthTask).
 */
public interface OpenAuthListener {
    void onResult(int code, String result);
}
