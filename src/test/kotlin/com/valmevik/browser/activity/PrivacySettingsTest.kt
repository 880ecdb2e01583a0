/*
 * Builds PrivacySetActivity, taps its rows, and checks the user preferences they set and their
 * effect elsewhere: a new X5MiaWebView's geolocation setting, and saveSearchHistory under
 * incognito. Location goes through a permission request, and the test answers that request itself
 * with onRequestPermissionsResult.
 */
package com.valmevik.browser.activity

import android.content.pm.PackageManager
import android.webkit.WebView
import com.valmevik.browser.R
import com.valmevik.browser.webkit.X5MiaWebView
import com.valmevik.lib.MiaLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.fakes.RoboWebSettings
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import kotlin.concurrent.thread

/** The privacy switches: location only after the permission (then the browser may locate), cookies and incognito (no search history) at a tap. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsTest {
    private val screen = Robolectric.buildActivity(PrivacySetActivity::class.java).setup().get()
    private val user = MiaLib.preference().user()

    /** The system web view under the browser's X5 one, with what the settings gave it. */
    private fun browser() = X5MiaWebView(screen, null).view as WebView

    /**
     * Each tap on the location row asks for the permission again, and the answer goes back with
     * that request's code.
     */
    private fun answerLocation(result: Int) {
        screen.click(R.id.location_set_layout)
        val request = shadowOf(screen).lastRequestedPermission
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(result))
        idle()
    }

    @Test
    fun locationIsAllowedOnlyWithThePermission() {
        answerLocation(PackageManager.PERMISSION_DENIED)
        assertFalse(user.locationInfo)
        assertEquals("该功能需要位置权限才能正常使用哦", ShadowToast.getTextOfLatestToast())
        // RoboWebSettings keeps what was set, so geolocationEnabled shows what the browser chose.
        assertFalse((browser().settings as RoboWebSettings).geolocationEnabled)
        // A second tap, granted this time, turns location on.
        answerLocation(PackageManager.PERMISSION_GRANTED)
        assertTrue(user.locationInfo)
        assertTrue((browser().settings as RoboWebSettings).geolocationEnabled)
    }

    @Test
    fun cookiesAreStoredAndIncognitoKeepsSearchesOutOfTheHistory() {
        screen.click(R.id.cook_set_layout)
        // One tap sets cookiesIntercept; a second tap on track_set_layout turns incognito on and
        // shows the invisible toast.
        assertTrue(user.cookiesIntercept)
        screen.click(R.id.track_set_layout)
        assertTrue(user.isIEInvisible)
        assertTrue(screen.toasts().contains(screen.getString(R.string.invisible)))
        var searches = -1
        // The save and the read run on a separate thread that is joined before the check; if
        // searches stayed at -1, the block never ran.
        thread { saveSearchHistory("米娅"); searches = MiaLib.db().mia().searchHistory().getHistory().size }.join()
        assertEquals(0, searches)
    }
}
