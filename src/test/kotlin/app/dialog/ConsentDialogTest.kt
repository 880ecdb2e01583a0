/*
 * Shows each consent dialog on a plain AppCompatActivity, then checks back handling and links.
 * pressBack sends a back key to the dialog's window. linkTarget clicks the ClickableSpan over a
 * title and returns the url extra of the InternalBrowserActivity it started.
 */
package app.dialog

import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.KeyEvent
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.valmevik.browser.R
import com.valmevik.browser.activity.InternalBrowserActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.os.Looper

/** The consent dialogs: back on either closes the app, and each link opens its own page. */
@RunWith(RobolectricTestRunner::class)
class ConsentDialogTest {
    /**
     * Each test gets its own host controller, so finishing in one test does not carry over.
     */
    private val host: ActivityController<AppCompatActivity> = Robolectric.buildActivity(AppCompatActivity::class.java).setup()

    private fun show(dialog: PermissionDialog): PermissionDialog {
        dialog.show(host.get().supportFragmentManager, null)
        shadowOf(Looper.getMainLooper()).idle()
        return dialog
    }

    private fun pressBack(dialog: PermissionDialog) {
        // Only the key-down event is sent, so the dialogs have to act on that alone.
        dialog.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The url the span over [title] opens. */
    private fun linkTarget(dialog: PermissionDialog, title: String): String {
        val text = dialog.requireView().findViewById<TextView>(R.id.text)
        val spanned = text.text as Spanned
        val start = spanned.toString().indexOf(title)
        // The span is looked up at the title's first character; single() fails unless exactly one
        // link covers it.
        spanned.getSpans(start, start + 1, ClickableSpan::class.java).single().onClick(text)
        val started = shadowOf(host.get()).nextStartedActivity
        assertEquals(InternalBrowserActivity::class.java.name, started.component!!.className)
        return started.getStringExtra("url")!!
    }

    @Test
    fun backOnAgreementClosesTheApp() {
        val dialog = show(AgreementDialog())
        pressBack(dialog)
        assertTrue(host.get().isFinishing)
        // The dialog may be either mid-removal or already gone.
        assertTrue(dialog.isRemoving || !dialog.isAdded)
    }

    @Test
    fun backOnSecondDialogClosesTheApp() {
        val dialog = show(SecondPermissionDialog({}, {}))
        pressBack(dialog)
        assertTrue(host.get().isFinishing)
    }

    @Test
    fun linksOpenPrivacyAndAgreementPages() {
        // Both dialogs sit on the same host, and each started activity is read from its queue in
        // turn.
        for (dialog in listOf(show(AgreementDialog()), show(SecondPermissionDialog({}, {})))) {
            // Privacy is expected to open the page ending id=2, and the agreement the one ending
            // id=3.
            assertTrue(linkTarget(dialog, "《隐私政策》").endsWith("id=2"))
            assertTrue(linkTarget(dialog, "《用户协议》").endsWith("id=3"))
        }
    }
}
