/*
 * Plays a video by loading a bundled HTML player into an X5 web view and passing it the file path
 * through a JavaScript interface named "mia". When the page asks for fullscreen, the chrome client
 * swaps the normal frame for the video view. It then forces landscape, sets brightness to full,
 * and shows two edge strips: dragging on the left one changes brightness and dragging on the right
 * one changes media volume. Hiding fullscreen reverses the swap and hides the strips. The two
 * touch listeners share touchStartY, volume and volumeInitialized on the activity.
 */
package com.valmevik.browser.activity

import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.media.AudioManager
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.browser.ui2.BasePermissionActivity
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.browser.util.WebInterface
import com.valmevik.browser.webkit.X5MiaWebView
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient
import com.tencent.smtt.sdk.WebChromeClient
import com.tencent.smtt.sdk.WebSettings
import com.tencent.smtt.sdk.WebViewClient
import com.umeng.analytics.MobclickAgent
import screen.BrightnessUtils
import screen.TouchHelper
import app.browser.ui.SoundClickListener

/**
 * 视频播放界面
 */
class MiaPlayerActivity : BasePermissionActivity(), SoundClickListener {

    lateinit var view_left: View
    lateinit var view_right: View
    lateinit var mWebView: X5MiaWebView
    lateinit var fullScreenFrame: FrameLayout
    /**
     * This is created when the activity object is built, and it is handed to the web view in
     * onCreate.
     */
    val chromeClient = FullScreenChromeClient()
    /**
     * Set when fullscreen is shown and read again when it is hidden, so the frame can be put back
     * in place of the video view.
     */
    var myVideoView: View? = null
    var myNormalView: View? = null
    /**
     * Y position of the last ACTION_DOWN on either strip. Moves are measured from this point, not
     * from the previous move event.
     */
    var touchStartY: Float = 0f
    /**
     * Reset on each ACTION_DOWN on the volume strip so that the next move reads the real system
     * volume again.
     */
    var volumeInitialized = false
    var volume = 1

    companion object {
        const val zero = 0
    }

    override fun doClick(v: View) {
        if (v.id == R.id.about_back) {
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mia_player)
        view_left = findViewById(R.id.view_left)
        view_right = findViewById(R.id.view_right)
        findViewById<ImageView>(R.id.about_back).setOnClickListener(this)
        mWebView = findViewById(R.id.mia_player_web)
        fullScreenFrame = findViewById(R.id.full_screen_frame)
        mWebView.setWebViewClient(WebViewClient())
        mWebView.setWebChromeClient(chromeClient)
        mWebView.settings.cacheMode = WebSettings.LOAD_NO_CACHE
        // The "src" extra must be present, or the !! throws. It is turned into a file URL before
        // being handed to the player page.
        mWebView.addJavascriptInterface(WebInterface("file://" + intent!!.extras!!.get("src")), "mia")
        mWebView.loadUrl("file:///android_asset/mia_player.html")
        if (TextUtils.isEmpty("")) {
            MobclickAgent.onEvent(this, "video_player_show")
        } else {
            MobclickAgent.onEvent(this, "video_player_show", "")
        }
    }

    override fun onDestroy() {
        // The web view is destroyed before super so its resources are released while the activity
        // still exists.
        mWebView.destroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Timers and page activity are paused while the activity is in the background, and
        // onResume starts them again.
        mWebView.pauseTimers()
        mWebView.onPause()
    }

    override fun onResume() {
        super.onResume()
        mWebView.resumeTimers()
        mWebView.onResume()
    }

    inner class FullScreenChromeClient : WebChromeClient() {
        private var customViewCallback: IX5WebChromeClient.CustomViewCallback? = null
        override fun onShowCustomView(view: View?, callback: IX5WebChromeClient.CustomViewCallback?) {
            // The parent of fullScreenFrame is used as the container. The video view takes the
            // frame's place in that same parent, and the cast throws if the frame has no parent.
            val decorView = fullScreenFrame.parent as ViewGroup
            decorView.removeView(fullScreenFrame)
            decorView.addView(view)
            myVideoView = view
            myNormalView = fullScreenFrame
            customViewCallback = callback
            //切换成横屏属性
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            Log.with("videurl=" + mWebView.url).e()
            //设置屏幕亮度最大
            BrightnessUtils.setBrightness(window, 255)
            view_left.setOnTouchListener(BrightnessTouchListener(this@MiaPlayerActivity))
            view_right.setOnTouchListener(VolumeTouchListener(this@MiaPlayerActivity))
            view_left.visibility = View.VISIBLE
            view_right.visibility = View.VISIBLE
            //将左右view放在最上面
            view_right.bringToFront()
            view_left.bringToFront()
        }

        override fun onHideCustomView() {
            super.onHideCustomView()
            //恢复
            if (customViewCallback != null) {
                customViewCallback?.onCustomViewHidden()
                customViewCallback = null
            }
            //恢复
            if (myVideoView != null) {
                // The video view is removed from whatever parent holds it now, and the saved frame
                // is added back to that same parent.
                val decorView = myVideoView?.parent as ViewGroup
                decorView.removeView(myVideoView)
                decorView.addView(myNormalView)
            }
            //设置竖屏属性
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            //恢复屏幕亮度为255
            BrightnessUtils.setBrightness(window, 255)
            view_left.visibility = View.GONE
            view_right.visibility = View.GONE
        }

        /**
         * Returns a blank 1×1 bitmap (ARGB_8888, all pixels transparent) to use as the video
         * poster.
         */
        override fun getDefaultVideoPoster(): Bitmap {
            return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)
        }

        inner class BrightnessTouchListener(private val activity: MiaPlayerActivity) : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                // Returning true consumes every event, so this strip keeps getting the move events
                // of the whole drag.
                TouchHelper.onTouchStart()
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        activity.touchStartY = event.y
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val moveY = event.y
                        // A positive value means the finger is above where it went down. For
                        // example, starting at y=400 and moving to y=380 gives 20, which
                        // brightens.
                        val distanceY: Float = activity.touchStartY - moveY
                        Log.with("distanceY=$distanceY").e()
                        //上下滑动超过0.5像素才起效
                        if (distanceY > 0.5 && Math.abs(distanceY) > 0.5) {
                            //调大屏幕亮度
                            var brightness = BrightnessUtils.getBrightness(activity.window)
                            // Each move event past the threshold changes brightness by one step of
                            // 5. A long drag therefore moves in many small steps, one per event.
                            if (brightness < 255) {
                                brightness += 5
                                BrightnessUtils.setBrightness(activity.window, brightness)
                            }
                        }
                        //上下滑动超过0.5像素才起效
                        if (distanceY < 0.5 && Math.abs(distanceY) > 0.5) {
                            //调小屏幕亮度
                            var brightness = BrightnessUtils.getBrightness(activity.window)
                            if (brightness > 0) {
                                brightness -= 5
                                BrightnessUtils.setBrightness(activity.window, brightness)
                            }
                        }
                    }
                }
                return true
            }
        }

        inner class VolumeTouchListener(private val activity: MiaPlayerActivity) : View.OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent?): Boolean {
                TouchHelper.onTouchStart()
                when (event?.action) {
                    MotionEvent.ACTION_DOWN -> {
                        activity.touchStartY = event.y
                        activity.volumeInitialized = false
                    }
                    MotionEvent.ACTION_MOVE -> {
                        val moveY = event.y
                        val distanceY: Float = activity.touchStartY - moveY
                        val audioManager = activity.getSystemService(Context.AUDIO_SERVICE) as AudioManager
                        // The system volume is read only once per swipe. After that, the drag
                        // changes the local counter, and the system volume is set from that
                        // counter.
                        if (!activity.volumeInitialized) {
                            // 获取当前音量值
                            val currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
                            // Volume is kept at ten times the stream index so small drags can add
                            // up: index 7 becomes 70. It is read from the system on the first move
                            // of each swipe.
                            activity.volume = currentVolume * 10
                            activity.volumeInitialized = true
                        }
                        //上下滑动超过0.5像素才起效
                        if (distanceY > 0.5 && Math.abs(distanceY) > 0.5) {
                            //音量累加
                            if (activity.volume < 150) {
                                // Each upward move adds 2 to the tenfold counter, so five moves
                                // raise the stream by one index. For example, 70 → 72 still sets
                                // index 7, and 80 sets index 8. Integer division by 10 turns the
                                // counter into the stream index.
                                activity.volume += 2
                                //最大音量15
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.volume / 10, AudioManager.FLAG_SHOW_UI)
                            }
                        }
                        //上下滑动超过0.5像素才起效
                        if (distanceY < 0.5 && Math.abs(distanceY) > 0.5) {
                            //音量累减
                            if (activity.volume > 0) {
                                // Downward moves take 3 off the counter in total, and the stream
                                // is then set to the new counter divided by 10 with integer
                                // division.
                                activity.volume -= 2
                                activity.volume -= 1
                                //最大音量15
                                audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, activity.volume / 10, AudioManager.FLAG_SHOW_UI)
                            }
                        }
                    }
                }
                return true
            }
        }
    }
}
