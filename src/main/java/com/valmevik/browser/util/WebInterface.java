/*
 * Hands the URL given at construction to page JavaScript through getMediaSrc.
 */
package com.valmevik.browser.util;

import android.webkit.JavascriptInterface;

public class WebInterface {

    private String url = "";

    public WebInterface(String url) {
        this.url = url;
    }

    @JavascriptInterface
    public String getMediaSrc() {
        return url;
    }
}
