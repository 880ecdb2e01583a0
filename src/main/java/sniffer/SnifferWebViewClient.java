/*
 * Collects media URLs from two hooks, shouldInterceptRequest (on a WebView background thread) and
 * onLoadResource. They go into an insertion-ordered map guarded by its own lock. A Runnable on a
 * main-thread Handler starts with the first onPageStarted and reposts itself until it reports, and
 * stop() removes it. The three timing fields are read at every check, so a change takes effect at
 * the next one.
 */
package sniffer;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sniff.BookItem;
import sniff.SniffingResultListener;

/**
 * Collects the media among the resources a page loads, each URL once, in the order they come. From
 * the page's start it checks every checkInterval; it reports (hides the loading and hands the
 * list on, on the main thread) once the page has loaded, or loadTimeout has passed, and no new
 * media came since the last check, or at the latest when sniffTimeout has passed.
 */
public class SnifferWebViewClient extends WebViewClient {
    /**
     * Defaults in milliseconds: a 45 s hard limit, 20 s before an unfinished page may report, and
     * 0.8 s between checks.
     */
    public long sniffTimeout = 45000L;
    public long loadTimeout = 20000L;
    public long checkInterval = 800L;

    private final WebView webView;
    private final String url;
    private final SniffingFilter filter;
    private final SniffingResultListener callback;
    private final Map<String, BookItem> found = new LinkedHashMap<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Stays -1 until the first onPageStarted.
     */
    private long startTime = -1;
    private boolean pageLoaded;
    /**
     * Starts at -1 so the first check never matches, even with zero items. At least two checks are
     * needed before any report other than the sniffTimeout one.
     */
    private int lastCount = -1;

    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            // uptimeMillis is the same clock as startTime and does not jump when the wall clock
            // changes.
            long elapsed = SystemClock.uptimeMillis() - startTime;
            int count;
            // Read under the lock because collect may add items from a background thread.
            synchronized (found) {
                count = found.size();
            }
            // For example, with an 800 ms interval: the page is done and 3 items are found at 800
            // ms, so lastCount becomes 3. Still 3 at 1600 ms, so it reports. If items keep coming,
            // the report waits for sniffTimeout.
            if (((pageLoaded || elapsed >= loadTimeout) && count == lastCount) || elapsed >= sniffTimeout) {
                // Reports without reposting, so the checks end here.
                report();
            } else {
                lastCount = count;
                handler.postDelayed(this, checkInterval);
            }
        }
    };

    /**
     * The page is asked for with the user agent of the given headers.
     */
    public SnifferWebViewClient(WebView webView, String url, Map<String, String> headers,
                                SniffingFilter filter, SniffingResultListener callback) {
        this.webView = webView;
        this.url = url;
        this.filter = filter;
        this.callback = callback;
        // Only the User-Agent entry is applied, and only when it is present.
        if (headers != null && headers.get("User-Agent") != null) {
            webView.getSettings().setUserAgentString(headers.get("User-Agent"));
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the first start counts. Later starts keep the first time and post no second check.
        if (startTime >= 0) return;
        startTime = SystemClock.uptimeMillis();
        if (callback != null) callback.showLoading(view, this.url);
        // The first check runs one interval after the start.
        handler.postDelayed(check, checkInterval);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Either this or progress reaching 100 marks the page loaded.
        onPageLoaded();
    }

    void onPageLoaded() {
        pageLoaded = true;
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        collect(url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        // Returning null lets the WebView load the request itself, so the hook only observes.
        collect(request.getUrl().toString());
        return null;
    }

    private void collect(String resource) {
        BookItem item = filter.filter(resource);
        if (item == null) return;
        synchronized (found) {
            // A URL seen by both hooks is kept once, with its first item and in first-seen order.
            if (!found.containsKey(resource)) found.put(resource, item);
        }
    }

    private void report() {
        List<BookItem> result;
        synchronized (found) {
            // Copied under the lock, so the listener's list does not change with later collects.
            result = new ArrayList<>(found.values());
        }
        // Without a callback the report has no effect, but the checks still stop.
        if (callback != null) {
            callback.hideLoading(webView, url);
            callback.onSniffingResult(webView, url, result);
        }
    }

    /**
     * Stops the checks: a stopped client reports nothing.
     */
    public void stop() {
        handler.removeCallbacks(check);
    }
}
