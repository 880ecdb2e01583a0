/*
 * Whenever progress reaches 100, the client's pageLoaded flag is set, which its periodic check
 * then reads. Lower values are ignored. onPageLoaded is package-private, so both classes share
 * this package.
 */
package sniffer;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Hands the page's load progress to the sniffing client: at 100 % the page counts as loaded.
 */
public class SnifferWebChromeClient extends WebChromeClient {
    private final SnifferWebViewClient client;

    public SnifferWebChromeClient(SnifferWebViewClient client) {
        this.client = client;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (newProgress >= 100) client.onPageLoaded();
    }
}
