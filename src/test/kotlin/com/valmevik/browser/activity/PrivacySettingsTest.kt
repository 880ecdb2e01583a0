package com.valmevik.browser.activity

import android.content.pm.PackageManager
import com.valmevik.browser.R
import com.valmevik.lib.MiaLib
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The privacy switches: location only after the permission, cookies and incognito at a tap. */
@RunWith(RobolectricTestRunner::class)
class PrivacySettingsTest {
    private val screen = Robolectric.buildActivity(PrivacySetActivity::class.java).setup().get()
    private val user = MiaLib.preference().user()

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
        answerLocation(PackageManager.PERMISSION_GRANTED)
        assertTrue(user.locationInfo)
    }

    @Test
    fun cookiesAndIncognitoAreStored() {
        screen.click(R.id.cook_set_layout)
        assertTrue(user.cookiesIntercept)
        screen.click(R.id.track_set_layout)
        assertTrue(user.isIEInvisible)
        assertTrue(screen.toasts().contains(screen.getString(R.string.invisible)))
    }
}
