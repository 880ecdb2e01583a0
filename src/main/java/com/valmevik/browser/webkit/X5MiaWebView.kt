/*
 * Builds a WebView on the X5 SDK with fixed settings, and attaches a client that filters
 * navigation, SSL errors and resource requests. Init always sets picture model 2. applyImageMode
 * replaces it with the stored image-mode preference when that value is 1, 2 or 3. userAgentFor
 * turns a type name into a user-agent string but does not apply it. BrowserWebViewClient blocks
 * resources whose URL contains a filtered domain name, but only while the ad-filter preference is
 * on.
 */
package com.valmevik.browser.webkit

import android.annotation.SuppressLint
import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import com.aigestudio.log.Log
import com.valmevik.browser.util.URLUtil
import com.valmevik.lib.MiaLib
import com.tencent.smtt.export.external.interfaces.SslError
import com.tencent.smtt.export.external.interfaces.SslErrorHandler
import com.tencent.smtt.export.external.interfaces.WebResourceRequest
import com.tencent.smtt.export.external.interfaces.WebResourceResponse
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebView
import com.tencent.smtt.sdk.WebViewClient
import browser.filter.FilterList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import java.io.UnsupportedEncodingException
import java.net.URLDecoder
import java.util.Locale

@SuppressLint("SetJavaScriptEnabled")
class X5MiaWebView(context: Context, attr: AttributeSet?) : WebView(context, attr),
    CoroutineScope by MainScope() {

    /**
     * Returned by userAgentFor for the "android" type. Init never assigns it to the settings.
     */
    val defaultUA =
        "Mozilla/5.0 (Linux; Android 9; M2102K1AC Build/RKQ1.201112.002; wv lite baiduboxapp) baiduboxapp/ AppleWebKit/537.36 (KHTML, like Gecko) Version/4.0 Chrome/76.0.3809.89 Mobile Safari/537.36 T7/12.16 SearchCraft/3.9.1 (Baidu; P1 11)"

    init {
        try {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            //设置允许访问文件数据
            settings.allowFileAccess = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            settings.allowFileAccess = true
            settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.NARROW_COLUMNS;
            settings.loadsImagesAutomatically = true
            settings.defaultTextEncodingName = Charsets.UTF_8.name()
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true //设置此属性，可任意比例缩放。
            settings.loadWithOverviewMode = true // 缩放至屏幕的大小
            settings.setSupportZoom(true) //设置是否支持缩放
            settings.builtInZoomControls = true //设置展示内置缩放控件
            settings.displayZoomControls = false //设置是否展示原生缩放控件
            settings.domStorageEnabled = true
            // With this mode a secure page never loads insecure subresources.
            settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_NEVER_ALLOW)
            settings.pluginState = WebSettings.PluginState.ON
            settings.setAllowContentAccess(true)
            //定位
            settings.setGeolocationEnabled(MiaLib.preference().user().locationInfo)

            Log.with("浏览器标识" + settings.userAgentString)
                    .e()
            //图片模式
            settingsExtension?.setPicModel(2)
            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = BrowserWebViewClient()
            webChromeClient = WebChromeClient()
        }catch (e:Throwable) {
            e.printStackTrace()
        }

    }


    /**
     * Matches "android" and "iphone" after lowercasing, so "iPhone" picks the iPhone agent. "自定义"
     * is matched exactly and returns the stored custom agent, or the desktop agent if that is
     * empty. Null, empty or unknown types get the desktop agent.
     */
    fun userAgentFor(type: String?): String? {
        return if (!TextUtils.isEmpty(type)) {
            if (TextUtils.equals(type!!.lowercase(Locale.getDefault()), "android")) {
                defaultUA
            } else if (TextUtils.equals(
                    type.lowercase(Locale.getDefault()),
                    "iphone"
                )
            ) {
                "Mozilla/5.0 (iPhone; CPU iPhone OS 11_2_1 like Mac OS X）AppleWebKit/604.4.7 (KHTML, like Gecko) Mobile/15C153"
            } else if (TextUtils.equals(type, "自定义")) {
                // The !! throws if the stored custom agent is null.
                if (MiaLib.preference().user().ieIdentificationCustom!!.isNotEmpty()) {
                    MiaLib.preference().user().ieIdentificationCustom.toString()
                } else "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.81 Safari/537.36"
            } else "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.81 Safari/537.36"
        } else "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/94.0.4606.81 Safari/537.36"
    }

    /**
     * Passes each preference value from 1 to 3 through to setPicModel unchanged. Other values keep
     * the current model.
     */
    fun applyImageMode() {
        try {
            when (MiaLib.preference().user().ieImageMode) {
                1 -> {
                    if (settingsExtension != null) {
                        settingsExtension.setPicModel(1)
                    }
                }
                2 -> {
                    if (settingsExtension != null) {
                        settingsExtension.setPicModel(2)
                    }
                }
                3 -> {
                    if (settingsExtension != null) {
                        settingsExtension.setPicModel(3)
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
    }

    open class BrowserWebViewClient: WebViewClient() {

        /**
         * Returns false, so the view loads normally, when the URL is null or cannot be decoded, or
         * when URLUtil.isNetworkUrl accepts the decoded string.
         */
        override fun shouldOverrideUrlLoading(
            webView: WebView,
            webResourceRequest: WebResourceRequest
        ): Boolean {
            if (webResourceRequest.url != null) {
                var urlDecode: String? = null
                try {
                    urlDecode = URLDecoder.decode(
                        webResourceRequest.url.toString(),
                        Charsets.UTF_8.name()
                    )
                } catch (e: UnsupportedEncodingException) {
                } catch (e: IllegalArgumentException) {
                }
                if (urlDecode != null) {
                    // Substring test on the whole decoded URL. For example, "…/?q=intent" is
                    // refused even if it is a network URL, because this check runs first.
                    if ((urlDecode.contains("intent") ||
                                urlDecode.contains("youku"))
                    ) {
                        return true
                    } else if (URLUtil.isNetworkUrl(urlDecode)) {
                        return false
                    }
                    Log.with("当前重定向链接 $urlDecode 为 DeepLink").w()
                    if (urlDecode.contains("baiduboxapp://")) {
                        //从跳转至Baidu App的DeepLink中获取下一个地址的链接
                        Log.with("检测到跳转至 Baidu App 的 DeepLink").d()
                        // getQueryParameter decodes the "next" value a second time before the
                        // network check.
                        val nextUrl = Uri.parse(urlDecode).getQueryParameter("next")
                        Log.with("从跳转至 Baidu App 的 DeepLink 中获取到下一个地址的链接：$nextUrl").d()
                        if (URLUtil.isNetworkUrl(nextUrl)) webView.loadUrl(nextUrl)
                    }
                    // Every non-network scheme is consumed here (a Baidu deep link's network next
                    // address loads instead), so no other app is opened from this client.
                    return true
                }
            }
            return false
        }

        override fun onReceivedSslError(
            webView: WebView?,
            sslErrorHandler: SslErrorHandler?,
            sslError: SslError?
        ) {
            // Cancelling makes any page with a certificate error fail to load. The !! throws if
            // the handler is null.
            sslErrorHandler!!.cancel()
        }

        override fun shouldInterceptRequest(
            webView: WebView?,
            resUrl: String?
        ): WebResourceResponse? {
            // The !! requires FilterList.instance to be set before any request arrives.
            val filterList = FilterList.instance!!
            // 如果广告屏蔽开启
            if (MiaLib.preference().user().isOpenAdFilter) {
                // The list loads lazily. If load leaves the list empty, it runs again on every
                // request.
                if (filterList.domains.isEmpty()) {
                    filterList.load()
                }
                filterList.domains.forEach {
                    if (resUrl!!.contains(it.name!!)) {
                        return WebResourceResponse(null, null, null)
                    }
                }
            }
            return super.shouldInterceptRequest(webView, resUrl)
        }
    }
}
