/*
 * One shared holder whose public mutable fields a sniffing screen fills and reads. reset() tears
 * them all down. The activity is held only through a SoftReference, so this holder keeps no strong
 * hold on it.
 */
package sniffer;

import android.app.Activity;
import android.view.ViewGroup;

import java.lang.ref.SoftReference;
import java.util.HashMap;

import sniff.SniffingResultListener;

/**
 * The one sniffer of the app: the screen that sniffs a page sets it up (its activity, headers,
 * callback and url) and builds the hidden web view and its clients on it.
 */
public class WebSniffer {
    /**
     * Created when the class loads.
     */
    private static final WebSniffer INSTANCE = new WebSniffer();

    public static WebSniffer getInstance() {
        return INSTANCE;
    }

    public SoftReference<Activity> activityRef;
    public HashMap<String, String> headers;
    public SniffingResultListener callback;
    public boolean pendingSetup;
    public String url;
    public SnifferWebView webView;
    /**
     * final, so it is kept across resets.
     */
    public final SniffingFilter filter = new SniffingFilter();
    public SnifferWebViewClient webViewClient;

    /**
     * Stops the sniffing, takes the web view off its screen and destroys it, and forgets the setup.
     */
    public synchronized void reset() {
        // Stops the client's checks first, so no report arrives for the old page.
        if (webViewClient != null) webViewClient.stop();
        if (webView != null) {
            webView.stopLoading();
            // The view is detached from its parent before destroy, as a WebView should not be
            // destroyed while attached.
            if (webView.getParent() != null) ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
        }
        activityRef = null;
        headers = null;
        callback = null;
        pendingSetup = false;
        url = null;
        webView = null;
        webViewClient = null;
    }
}
