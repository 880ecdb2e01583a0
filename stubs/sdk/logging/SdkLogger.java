package logging;

import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for the ShanYan SDK's logger (inner name, as LoginDialog calls it): writes to the
 * Android log.
 */
public final class SdkLogger {
    private SdkLogger() {
    }

    public static void info(String tag, String message, Object... details) {
        Log.i(tag, details.length == 0 ? message : message + " " + Arrays.toString(details));
    }

    public static void error(String tag, String message, Throwable t) {
        Log.e(tag, message, t);
    }
}
