/*
 * A WebView that sets up its own settings in the constructor. JavaScript and DOM storage are on,
 * images load automatically, and media may play without a user gesture.
 */
package sniffer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * The hidden web view a page is sniffed in: scripts run and media load as in a browser tab, so the
 * page requests the audio and images it would show.
 */
public class SnifferWebView extends WebView {

    @SuppressLint("SetJavaScriptEnabled")
    public SnifferWebView(Context context) {
        super(context);
        WebSettings settings = getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadsImagesAutomatically(true);
        // Without this, media would wait for a tap that a hidden view never receives.
        settings.setMediaPlaybackRequiresUserGesture(false);
    }
}
