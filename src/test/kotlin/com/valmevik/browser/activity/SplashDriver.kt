/*
 * Helpers for the splash tests, used in a fixed order: launch, runUntil the consent dialog is
 * shown, click its button, grantAll on the permission request, then runUntil a home intent is
 * started. Looper time moves only through these helpers, in 100 ms steps with short real sleeps in
 * between so work on other threads can finish. The started-intent readers either peek or drain the
 * activity's list.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * Drives the start of the app under Robolectric: the launcher's intent, the consent dialogs'
 * buttons, the permission answer, and the main looper while the splash waits for the server.
 */
object SplashDriver {
    val permissions = arrayOf(
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )

    /**
     * Built with a MAIN and LAUNCHER intent, so the splash gets the same start as from the
     * launcher, and then set up through resume.
     */
    fun launch(): ActivityController<SplashActivity> = Robolectric.buildActivity(
        SplashActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
    ).setup()

    /** Runs the main looper a tenth of a second at a time until [done], for [limit] ms at most. */
    fun runUntil(limit: Long = 20_000, done: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + limit
        while (!done()) {
            // The limit is checked only after done is false, so a condition that already holds
            // returns true even with a limit of zero.
            if (System.currentTimeMillis() > end) return false
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        return true
    }

    /** Lets a screen do what it does at start: three seconds of the main looper. */
    fun settle() = repeat(30) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        Thread.sleep(20)
    }

    fun <T : Fragment> shown(activity: FragmentActivity, type: Class<T>): T? =
        activity.supportFragmentManager.fragments.filterIsInstance(type).firstOrNull { it.isAdded && it.view != null }

    fun click(dialog: Fragment, id: Int) {
        dialog.requireView().findViewById<View>(id).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** Answers the last permission request: every permission granted. */
    fun grantAll(activity: Activity) {
        val request = shadowOf(activity).lastRequestedPermission
        // Calls the activity's callback directly, answering PERMISSION_GRANTED once for each
        // requested permission, in the request's own order.
        activity.onRequestPermissionsResult(
            request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED }
        )
    }

    /** The last activity that [activity] started, if any (the permission request is no activity). */
    fun started(activity: Activity): Intent? =
        shadowOf(activity).peekNextStartedActivity()?.takeIf { it.component != null }

    /** Takes every started intent off the list; the last activity among them. */
    fun takeStarted(activity: Activity): Intent? {
        var last: Intent? = null
        while (true) {
            // Removes every intent and skips those without a component, such as a permission
            // request. If two activities were started, the second is returned.
            val intent = shadowOf(activity).nextStartedActivity ?: return last
            if (intent.component != null) last = intent
        }
    }
}
