/*
 * Configures a platform WebView subclass from user preferences when it is constructed, and holds
 * two listener slots. The init block first creates a MiaWebViewClient and a MiaWebChromeClient,
 * each given this view. It then applies the settings: JavaScript, zoom, DOM storage, file and
 * content access, a user agent extended with the stored identification, geolocation from a
 * preference and a network-image policy from the image-mode preference. The clients are attached
 * last. The view is also a coroutine scope backed by MainScope.
 */
package com.valmevik.browser.webkit

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import client.MiaWebChromeClient
import client.MiaWebViewClient
import com.aigestudio.log.Log
import com.valmevik.browser.util.UserUtil
import com.valmevik.lib.MiaLib
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope

@SuppressLint("SetJavaScriptEnabled")
class MiaWebView(context: Context,attrs: AttributeSet?): WebView(context, attrs), CoroutineScope by MainScope() {

    /**
     * Null until a listener is assigned, either directly or through
     * setOnWebPageLoadFinishListener.
     */
    var pageFinishListener:PageFinishListener? = null
    var faviconListener:FaviconLoadListener? = null

    init {
        // Both clients are created before the try, so their constructors run even if a later
        // setting throws. They are attached only when the try reaches its last lines.
        val mWebViewClient: MiaWebViewClient = MiaWebViewClient(this)
        val mWebChromeClient : MiaWebChromeClient =
            MiaWebChromeClient(this)
        // Any Throwable raised here is swallowed. The remaining settings and the client
        // assignments are then skipped, but construction still succeeds.
        try {
            settings.cacheMode = WebSettings.LOAD_DEFAULT
            //设置允许访问文件数据
            settings.allowFileAccess = true
            settings.javaScriptCanOpenWindowsAutomatically = true
            // File URLs can still load, but scripts inside them cannot read other file URLs.
            settings.allowFileAccessFromFileURLs = false
            settings.loadsImagesAutomatically = true
            settings.defaultTextEncodingName = Charsets.UTF_8.name()
            settings.javaScriptEnabled = true
            settings.useWideViewPort = true //设置此属性，可任意比例缩放。
            settings.loadWithOverviewMode = true // 缩放至屏幕的大小
            settings.setSupportZoom(true) //设置是否支持缩放
            settings.builtInZoomControls = true //设置展示内置缩放控件
            settings.displayZoomControls = false //设置是否展示原生缩放控件
            settings.domStorageEnabled = true
            // Compatibility mode lets a secure page load some insecure subresources, such as
            // images, and blocks others.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE)
            settings.pluginState = WebSettings.PluginState.ON
            // Appends to the agent the settings hold at this point, so the result is the stock
            // agent, then ";", then the stored identification.
            settings.userAgentString = settings.userAgentString + ";" +
                    MiaLib.preference().user().ieIdentification
            settings.setAllowContentAccess(true)

            //定位
            settings.setGeolocationEnabled(MiaLib.preference().user().locationInfo)
            settings.setDomStorageEnabled(true)
            settings.setDatabaseEnabled(true)

            Log.with("浏览器标识" + settings.userAgentString)
                .e()

            //图片模式
            when(MiaLib.preference().user().ieImageMode){
                1->{
                    settings.setBlockNetworkImage(false)
                }
                2->{
                    settings.setBlockNetworkImage(true)
                }
                3->{
                    settings.setBlockNetworkImage(
                        UserUtil().isWIFIConnection(context) == false
                    )
                }
            }

            scrollBarStyle = View.SCROLLBARS_INSIDE_OVERLAY
            webViewClient = mWebViewClient
            webChromeClient = mWebChromeClient
        }catch (e:Throwable) { }
    }
    fun setOnWebPageLoadFinishListener(listener:PageFinishListener){
        this.pageFinishListener = listener
    }

    fun setOnFaviconLoadFinishListener(listener:FaviconLoadListener){
        this.faviconListener = listener
    }

    /**
     * Callback type held in pageFinishListener. All three parameters are non-null.
     */
    interface PageFinishListener {
        fun onPageFinished(url:String,title:String,favicon:Bitmap)
    }

    interface FaviconLoadListener {
        fun onFaviconReceived(icon:Bitmap)
    }
}
