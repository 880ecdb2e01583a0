/*
 * Drives one permission round through Robolectric. The shadow application grants only CAMERA. The
 * test asks for CAMERA and RECORD_AUDIO, then hands the recorded request back to
 * onRequestPermissionsResult with one grant and one denial. Screen records each callback's set in
 * the order the callbacks run.
 */
package app.browser.ui2

import android.Manifest
import android.content.pm.PackageManager
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A permission request's answer comes back split into granted and denied sets. */
@RunWith(RobolectricTestRunner::class)
class BasePermissionActivityTest {
    /**
     * Both callbacks add to one list, so the result shows which sets arrived and in what order.
     */
    class Screen : BasePermissionActivity() {
        val results = mutableListOf<Set<String>>()
        override fun onItemsAdded(permissions: Set<String>) { results += permissions }
        override fun onItemsRemoved(permissions: Set<String>) { results += permissions }
    }

    @Test
    fun answerSplitsIntoGrantedAndDenied() {
        val screen = Robolectric.buildActivity(Screen::class.java).setup().get()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
        screen.requestPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val request = shadowOf(screen).lastRequestedPermission
        // Robolectric does not answer the request itself, so the recorded code and permissions are
        // passed back by hand, in the same order as the results array.
        screen.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED)
        )
        // The granted set is expected first and the denied set second.
        assertEquals(listOf(setOf(Manifest.permission.CAMERA), setOf(Manifest.permission.RECORD_AUDIO)), screen.results)
    }
}
