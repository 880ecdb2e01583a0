package listener;

/**
 * Stand-in for the ShanYan SDK's callback that the one-key login page opened (code 1000) or could
 * not (any other code); see auth.OpenAuthTask.
 */
public interface PreGetNumberListener {
    void onResult(int code, String content);
}
