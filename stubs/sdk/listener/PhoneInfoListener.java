package listener;

/**
 * Stand-in for the ShanYan SDK's callback of the phone number pre-fetch (see
 * process.AuthProcess.startTask).
 */
public interface PhoneInfoListener {
    void onResult(int code, String result);
}
