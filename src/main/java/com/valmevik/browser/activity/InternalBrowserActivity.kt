/*
 * Shows one web page inside the app in a WebView, with its own back button. onCreate configures
 * the WebView settings, installs a client that keeps link navigation inside the same view, and
 * loads the address passed in the "url" extra. The two companion helpers start this activity with
 * fixed page addresses and log an analytics event for each. Back presses walk the WebView history
 * first and finish the activity only when there is no page left to go back to.
 */
package com.valmevik.browser.activity

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import app.browser.ui.SoundClickListener
import com.valmevik.browser.R
import com.umeng.analytics.MobclickAgent
import app.browser.ui2.BasePermissionActivity
import app.util.setOnSoundClick

class InternalBrowserActivity : BasePermissionActivity() {
    lateinit var web: WebView
    lateinit var back_webview: ImageView

    public override fun onBackPressed() {
        // Steps back through pages visited inside the WebView before leaving the activity.
        if (web.canGoBack()) {
            web.goBack()
            return
        }
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_browser_internal)
        web = findViewById(R.id.web)
        back_webview = findViewById(R.id.back_webview)
        web.settings.cacheMode = WebSettings.LOAD_DEFAULT
        // File access and DOM storage are both turned off, while JavaScript is on. Pages that rely
        // on localStorage or sessionStorage therefore get no storage.
        web.settings.allowFileAccess = false
        web.settings.javaScriptCanOpenWindowsAutomatically = true
        web.settings.loadsImagesAutomatically = true
        web.settings.defaultTextEncodingName = Charsets.UTF_8.name()
        web.settings.javaScriptEnabled = true
        // A wide viewport combined with overview mode zooms pages out to fit the screen width.
        // Pinch zoom stays available with the on-screen zoom buttons hidden.
        web.settings.useWideViewPort = true
        web.settings.loadWithOverviewMode = true
        web.settings.setSupportZoom(true) // 设置是否可对页面进行缩放
        web.settings.builtInZoomControls = true
        web.settings.displayZoomControls = false
        web.settings.domStorageEnabled = false
        web.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY)
        // The toolbar arrow reuses onBackPressed, so it also steps through history before closing.
        back_webview.setOnSoundClick(object : SoundClickListener {
            override fun doClick(v: View) {
                onBackPressed()
            }
        })
        web.webViewClient = UrlOpeningWebViewClient()

        // Without a "url" extra nothing is loaded and the WebView stays blank.
        var url = intent.getStringExtra("url")
        if (url != null) {
            web.loadUrl(url)
        }
    }

    companion object {

        @JvmStatic
        fun openUserAgreement(context: Context) {
            context.startActivity(
                Intent(context, InternalBrowserActivity::class.java)
                    .putExtra(
                        "url",
                        "https://pages.example/apppage/article/view.html?id=3"
                    )
            )
            val title = ""
            if (TextUtils.isEmpty(title)) {
                MobclickAgent.onEvent(context, "useragreement_page_show")
            } else {
                MobclickAgent.onEvent(context, "useragreement_page_show", title)
            }
        }

        @JvmStatic
        fun openSecretPage(context: Context) {
            context.startActivity(
                Intent(context, InternalBrowserActivity::class.java)
                    .putExtra(
                        "url",
                        "https://pages.example/apppage/article/view.html?id=2"
                    )
            )
            val title = ""
            if (TextUtils.isEmpty(title)) {
                MobclickAgent.onEvent(context, "usersecret_page_show")
            } else {
                MobclickAgent.onEvent(context, "usersecret_page_show", title)
            }
        }
    }

    class UrlOpeningWebViewClient : WebViewClient() {
        /**
         * Every link is loaded again into the same view instead of being handed to another app.
         * The base class's return value is then passed through.
         */
        override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
            view!!.loadUrl(url!!)
            return super.shouldOverrideUrlLoading(view, url)
        }
    }
}
