/*
 * Robolectric tests cover the two feedback screens. FeedBackTwoActivity is reached by logging in
 * with AccountTesting.loginBySms, clicking the user page's feedback row and replaying the started
 * intent. Its submissions are checked by counting and reading backend.feedback() from
 * MiaTestBackend. sendAndClose encodes the screen's timing: 3 s of looper time before the request,
 * then a polled wait for the thanks toast, then 2 s until the screen finishes. FeedBackActivity is
 * built directly, and only its counter, canvas, loading dialog and thanks toast are checked.
 */
package com.valmevik.browser.activity

import android.graphics.BitmapFactory
import android.os.Looper
import android.view.MotionEvent
import android.widget.EditText
import android.widget.TextView
import app.dialog.LoadingDialog
import app.dialog.OpenIeToastDialog
import com.google.gson.JsonObject
import com.valmevik.browser.R
import com.valmevik.browser.testing.AccountTesting.loginBySms
import com.valmevik.browser.testing.AccountTesting.serverUser
import com.valmevik.browser.testing.AccountTesting.waitUntil
import com.valmevik.browser.testing.MiaTestBackend
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Base64

/** The feedback screens: text and drawing reach the backend stand-in; the older one runs as it is (it sends nothing). */
@RunWith(RobolectricTestRunner::class)
class FeedbackScreensTest {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startBackend() {
            // Started once before the class, so the backend is up before any test instance builds
            // its screen.
            MiaTestBackend.ensureStarted()
        }
    }

    /**
     * Each test instance holds the backend through the same call, only to read what was submitted.
     */
    private val backend = MiaTestBackend.ensureStarted()

    /** The user page's feedback row, for a logged-in user, starts the feedback screen. */
    private fun openFromUserPage(): FeedBackTwoActivity {
        loginBySms("13900000031")
        val page = Robolectric.buildActivity(MineUserActivity::class.java).setup().get()
        page.click(R.id.user_feed_back)
        return Robolectric.buildActivity(FeedBackTwoActivity::class.java, shadowOf(page).nextStartedActivity).setup().get()
    }

    /** The submit effect runs 3 s before the feedback is sent; the screen closes 2 s after the thanks. */
    private fun FeedBackTwoActivity.sendAndClose(): JsonObject {
        // Counting first keeps the check independent of feedback stored by earlier tests on the
        // shared backend.
        val before = backend.feedback().size
        click(R.id.feed_commit)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        // The thanks toast can arrive after the looper advance, so it is polled rather than
        // asserted right away.
        waitUntil { toasts().contains(getString(R.string.feed_success)) }
        assertEquals(before + 1, backend.feedback().size)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(isFinishing)
        // The newest entry is the submission just made.
        return backend.feedback().last()
    }

    @Test
    fun textFeedbackIsCappedRefusedWhenEmptyAndSentFromTheUserPage() {
        val screen = openFromUserPage()
        val before = backend.feedback().size
        screen.click(R.id.feed_commit)
        // 4 s is longer than the 3 s delay before sending, so an empty submission has had time to
        // go out if it were going to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4))
        assertEquals(before, backend.feedback().size)

        val field = screen.findViewById<EditText>(R.id.feed_edit_text)
        // 151 characters are cut to 150; the counter shows 150/150 and the too-much toast appears.
        field.setText("好".repeat(151))
        assertEquals(150, field.text.length)
        assertEquals("150/150", screen.findViewById<TextView>(R.id.feed_edit_text_count).text.toString())
        assertTrue(screen.toasts().contains(screen.getString(R.string.toast_feed_too_much)))

        field.setText("希望能加夜间模式")
        val sent = screen.sendAndClose()
        assertEquals("希望能加夜间模式", sent.get("content").asString)
        // Text feedback sends an empty filebody, and member_id is the logged-in server user's id
        // as a string.
        assertEquals("", sent.get("filebody").asString)
        assertEquals(serverUser()!!.id.toString(), sent.get("member_id").asString)
    }

    @Test
    fun drawingAsksBeforeLeavingAndIsSentAsItsImage() {
        val screen = openFromUserPage()
        screen.click(R.id.feed_tab_image)
        val canvas = screen.canvasView!!
        // Down at (20, 20), then move and up at (120, 120), draw one stroke, so itemCount is 1.
        for ((action, at) in listOf(MotionEvent.ACTION_DOWN to 20f, MotionEvent.ACTION_MOVE to 120f, MotionEvent.ACTION_UP to 120f)) {
            canvas.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0))
        }
        assertEquals(1, canvas.itemCount)

        screen.click(R.id.go_back_iv)
        // Back with a drawing shows a confirm dialog; cancel keeps the screen open.
        screen.shown<OpenIeToastDialog>().click(R.id.cancel_tv)
        assertFalse(screen.isFinishing)

        val sent = screen.sendAndClose()
        assertEquals("天马行空画", sent.get("content").asString)
        // The MIME decoder also accepts line breaks in the Base64 text. The decoded bitmap has the
        // canvas's size, so the whole canvas is sent.
        val png = Base64.getMimeDecoder().decode(sent.get("filebody").asString)
        val image = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(canvas.width, image.width)
        assertEquals(canvas.height, image.height)
    }

    @Test
    fun olderScreenCountsDrawsAndThanks() {
        val screen = Robolectric.buildActivity(FeedBackActivity::class.java).setup().get()
        screen.findViewById<EditText>(R.id.feed_edit_text).setText("好用")
        // The two typed characters give 2/150.
        assertEquals("2/150", screen.findViewById<TextView>(R.id.feed_edit_text_count).text.toString())
        screen.click(R.id.feed_tab_image)
        assertNotNull(screen.canvas)
        screen.click(R.id.feed_tab_text)
        screen.click(R.id.feed_commit)
        screen.shown<LoadingDialog>()
        val thanks = screen.getString(R.string.feed_success)
        // Polls at most 30 times at 100 ms each, about 3 s, stopping as soon as the thanks toast
        // is shown.
        for (i in 0 until 30) if (!screen.toasts().contains(thanks)) shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        assertTrue(screen.toasts().contains(thanks))
        // One more second closes the older screen after the thanks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue(screen.isFinishing)
    }
}
