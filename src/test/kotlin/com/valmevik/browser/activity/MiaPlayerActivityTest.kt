package com.valmevik.browser.activity

import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import com.valmevik.browser.util.WebInterface
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The player page gets the local file through the "mia" object; full screen turns on the swipe strips. */
@RunWith(RobolectricTestRunner::class)
class MiaPlayerActivityTest {
    /**
     * Only the path is passed, as the src extra; the file's bytes are not checked.
     */
    private val video = File(RuntimeEnvironment.getApplication().filesDir, "download/clip.mp4")
        .apply { parentFile!!.mkdirs(); writeBytes(ByteArray(16)) }
    private val player = Robolectric.buildActivity(
        MiaPlayerActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), MiaPlayerActivity::class.java).putExtra("src", video.absolutePath)
    ).setup().get()
    /**
     * The platform WebView under mWebView is what Robolectric's shadow records loads and
     * interfaces on.
     */
    private val systemView = player.mWebView.view as android.webkit.WebView

    @Test
    fun playerPageGetsTheFileThroughMia() {
        assertEquals("file:///android_asset/mia_player.html", shadowOf(systemView).lastLoadedUrl)
        val mia = shadowOf(systemView).getJavascriptInterface("mia") as WebInterface
        assertEquals("file://" + video.absolutePath, mia.mediaSrc)
        // The asset really calls mia.getMediaSrc(), so the page and the interface name agree.
        assertTrue(player.assets.open("mia_player.html").reader().readText().contains("mia.getMediaSrc()"))
    }

    @Test
    fun fullScreenSwipeDimsAndBackRestores() {
        val videoView = FrameLayout(player)
        player.chromeClient.onShowCustomView(videoView, null)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, player.requestedOrientation)
        assertEquals(View.VISIBLE, player.view_left.visibility)
        // The strip is moved into the same parent as the full-screen video view.
        assertEquals(videoView.parent, player.view_left.parent)

        val now = SystemClock.uptimeMillis()
        player.view_left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 100f, 0))
        player.view_left.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10f, 140f, 0))
        // A 40 px drag on the left strip, from y 100 to 140, sets the window brightness to
        // 250/255, about 0.980.
        assertEquals(250f / 255, player.window.attributes.screenBrightness, 0.001f)
        // Each right-strip swipe goes on from the volume the keys left: 7 then 3, five steps up each.
        val audio = player.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        for (start in listOf(7, 3)) {
            audio.setStreamVolume(AudioManager.STREAM_MUSIC, start, 0)
            player.view_right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 500f, 0))
            // Five MOVE events at y 400, 100 px above the DOWN, raise the volume by one step in
            // total, so repeated moves at one point do not add up.
            repeat(5) { player.view_right.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10f, 400f, 0)) }
            assertEquals(start + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC))
        }

        player.chromeClient.onHideCustomView()
        // Hiding the custom view turns back to portrait, hides the strip and puts it back under
        // fullScreenFrame.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, player.requestedOrientation)
        assertEquals(View.GONE, player.view_left.visibility)
        assertEquals(player.fullScreenFrame.parent, player.view_left.parent)
    }
}
