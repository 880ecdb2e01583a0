package onekey;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;

/**
 * Stand-in: the ShanYan SDK's inner name for OneKeyLoginManager, as LoginDialog calls it.
 */
public final class LoginManager {
    private LoginManager() {
    }

    public static OneKeyLoginManager getInstance() {
        return OneKeyLoginManager.getInstance();
    }
}
