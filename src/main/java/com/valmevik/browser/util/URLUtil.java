package com.valmevik.browser.util;

public class URLUtil {

    public static boolean isNetworkUrl(String url) {
        return android.webkit.URLUtil.isNetworkUrl(url);
    }

    /**
     * This method checks to see if this is a view-source: url.  It doesn't know if it is a valid
     * Url beyond the spec.
     */
    public static boolean isViewSource(String url) {
        // A length above 10 keeps substring(0, 11) in range. The prefix match ignores case.
        return url != null &&
                url.length() > 10 &&
                url.substring(0, 11).equalsIgnoreCase("view-source");
    }

    public static boolean isMiaLink(String url) {
        // A length above 6 keeps substring(0, 7) in range for the seven-character prefix.
        return url != null &&
                url.length() > 6 &&
                url.substring(0, 7).equalsIgnoreCase("mialink");
    }


}
