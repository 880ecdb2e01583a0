/*
 * Builds the app's X5 web view in a plain activity and calls the client it installs on the system
 * web view directly with stub requests. Link handling is checked through the return value of
 * shouldOverrideUrlLoading: false lets the view load, and true means the client took the link. The
 * ad filter is checked through shouldInterceptRequest, where null lets the request through.
 */
package com.valmevik.browser.webkit

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import com.tencent.smtt.sdk.QbSdk
import com.valmevik.lib.MiaLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The X5 web view's client rules, through the system web view it falls back to without the X5
 * core (as under Robolectric): only network links load, and the ad filter blocks listed hosts.
 */
@RunWith(RobolectricTestRunner::class)
class X5MiaWebViewClientTest {
    /**
     * Kotlin runs init blocks and property initializers in source order, so this setting is in
     * place before the web view below is created.
     */
    init {
        // The X5 SDK would report to its servers; nothing leaves this machine.
        QbSdk.initTbsSettings(mapOf<String, Any>(QbSdk.KEY_SET_SENDREQUEST_AND_UPLOAD to "false"))
    }

    // Without the X5 core there is no settings extension; the init still sets its client.
    private val webView = X5MiaWebView(Robolectric.buildActivity(Activity::class.java).setup().get(), null)
    private val systemView = webView.view as android.webkit.WebView
    /**
     * The shadow exposes the client the view was given, so its callbacks can be called without
     * loading anything.
     */
    private val client = shadowOf(systemView).webViewClient

    /**
     * Every stub request is a main-frame GET with a gesture and no headers; only the address
     * differs.
     */
    private fun request(url: String) = object : WebResourceRequest {
        override fun getUrl(): Uri = Uri.parse(url)
        override fun isForMainFrame() = true
        override fun isRedirect() = false
        override fun hasGesture() = true
        override fun getMethod() = "GET"
        override fun getRequestHeaders() = emptyMap<String, String>()
    }

    @Test
    fun onlyNetworkLinksLoad() {
        assertEquals(false, client.shouldOverrideUrlLoading(systemView, request("https://example.com/page")))
        assertEquals(true, client.shouldOverrideUrlLoading(systemView, request("baiduboxapp://v1/browser/open?next=x")))
        assertEquals(true, client.shouldOverrideUrlLoading(systemView, request("tel:10086")))
    }

    @Test
    fun aBaiduDeepLinkOpensItsNextAddressAndABadEscapeLoadsAsItIs() {
        assertEquals(true, client.shouldOverrideUrlLoading(systemView, request("baiduboxapp://v1/browser/open?next=https%3A%2F%2Fexample.com%2Fnext")))
        // The next parameter is decoded and loaded in the same view.
        assertEquals("https://example.com/next", shadowOf(systemView).lastLoadedUrl)
        // A trailing percent sign that cannot be decoded leaves the address to load as it is.
        assertEquals(false, client.shouldOverrideUrlLoading(systemView, request("https://example.com/100%")))
    }

    @Test
    fun httpsPagesLoadNoHttpSubresources() {
        assertEquals(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW, systemView.settings.mixedContentMode)
    }

    @Test
    fun adFilterBlocksListedHostsOnlyWhenOn() {
        val ad = request("https://pos.baidu.com/s?id=1")
        // With the filter off, even a listed host is let through.
        assertNull(client.shouldInterceptRequest(systemView, ad))

        MiaLib.preference().user().setOpenAdFilter(true)
        assertNotNull(client.shouldInterceptRequest(systemView, ad))
        assertNull(client.shouldInterceptRequest(systemView, request("https://example.com/app.js")))
    }
}
