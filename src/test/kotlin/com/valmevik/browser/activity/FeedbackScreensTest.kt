package com.valmevik.browser.activity

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import app.dialog.LoadingDialog
import com.valmevik.browser.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The feedback screens: the older one runs as it is (it sends nothing). */
@RunWith(RobolectricTestRunner::class)
class FeedbackScreensTest {
    @Test
    fun olderScreenCountsDrawsAndThanks() {
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.feed_edit_text).setText("好用")
        assertEquals("2/150", screen.findViewById<TextView>(R.id.feed_edit_text_count).text.toString())
        screen.click(R.id.feed_tab_image)
        assertNotNull(screen.canvas)
        screen.click(R.id.feed_tab_text)
        screen.click(R.id.feed_commit)
        screen.shown<LoadingDialog>()
        val thanks = screen.getString(R.string.feed_success)
        for (i in 0 until 30) if (!screen.toasts().contains(thanks)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(screen.toasts().contains(thanks))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
    }
}
