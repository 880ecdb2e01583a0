/*
 * Style instances that pair a numeric code with visible and enabled flags. VALUES holds five of
 * them in code order 0 to 4, so a code in that range is also its index in the array.
 */
package app.style;

/**
 * Fixed {@link Style}s.
 */
public class Style {
    public static final Style DEFAULT = new Style(0, true, false);
    public static final Style NONE_FLAG = new Style(2, false, false);
    public static final Style SPLIT;
    public static final Style MERGED;
    public static final Style[] VALUES;

    static {
        // Code 1 is the only listed style that is enabled, and it has no named constant of its
        // own.
        Style enabledOne = new Style(1, true, true);
        SPLIT = new Style(3, true, false);
        MERGED = new Style(4, true, false);
        VALUES = new Style[] {
            DEFAULT,
            enabledOne,
            NONE_FLAG,
            SPLIT,
            MERGED,
        };
    }

    /**
     * Codes are not checked for uniqueness, so a Style built with the constructor can share a code
     * with a listed one.
     */
    public final int code;
    public final boolean visible;
    public final boolean enabled;

    public Style(int code, boolean visible, boolean enabled) {
        this.code = code;
        this.visible = visible;
        this.enabled = enabled;
    }
}
