package checks;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * Stand-in for the ShanYan SDK's checks (inner name, as LoginDialog calls it): ready once
 * OneKeyLoginManager.init has given it a context.
 */
public final class SdkChecks {
    private SdkChecks() {
    }

    public static boolean isReady(Context context) {
        return context != null;
    }

    /** Whether every one of the permissions is granted. */
    public static boolean checkPermissions(Context context, String[] permissions) {
        for (String permission : permissions) {
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
