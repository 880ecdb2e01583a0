package onekey;

/**
 * Stand-in for the ShanYan SDK's inner settings: mode, the carrier mode, which the stand-in
 * doesn't use.
 */
public final class SdkConstants {
    public static int mode;

    private SdkConstants() {
    }
}
