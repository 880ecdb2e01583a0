/*
 * Launches the splash on a first install through SplashDriver, against the shared test backend. It
 * waits for the agreement dialog, prints that dialog's texts, taps its OK button and grants every
 * permission. It then follows the chain of activities: it builds each started activity from its
 * own intent and settles it, until no new start appears within the wait. At the end it prints the
 * final screen's class, its visible texts, and those of any dialog fragment showing a view.
 */
package com.valmevik.browser.activity

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import app.dialog.AgreementDialog
import com.valmevik.browser.R
import com.valmevik.browser.testing.MiaTestBackend
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * Starts the app as the launcher does, on a first install, against the backend stand-in: agrees to
 * the terms, grants the permissions, follows each activity the app starts, and prints where it
 * ended and what that screen shows. Not a test of its own (its name is outside the test pattern);
 * run it with `mvn -q test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {
    companion object {
        @BeforeClass
        @JvmStatic
        fun startServer() {
            MiaTestBackend.ensureStarted()
        }
    }

    @Test
    fun start() {
        val splash = SplashDriver.launch().get()
        println("On screen: ${splash.javaClass.simpleName}")
        SplashDriver.runUntil { SplashDriver.shown(splash, AgreementDialog::class.java) != null }
        val agreement = SplashDriver.shown(splash, AgreementDialog::class.java)!!
        println("Dialog: ${agreement.javaClass.simpleName}")
        print(agreement.requireView(), "  ")
        println("Taps 同意 and grants the permissions")
        SplashDriver.click(agreement, R.id.ok)
        SplashDriver.grantAll(splash)
        var current: Activity = splash
        // Each turn takes the intent that the current screen started and builds its target from
        // that intent.
        while (true) {
            // Waits up to 5_000 for a new start; if none comes, `takeStarted` returns null and the
            // loop ends.
            SplashDriver.runUntil(5_000) { SplashDriver.started(current) != null }
            val intent = SplashDriver.takeStarted(current) ?: break
            @Suppress("UNCHECKED_CAST")
            val next = Class.forName(intent.component!!.className) as Class<Activity>
            println("${current.javaClass.simpleName} starts ${next.simpleName}")
            current = Robolectric.buildActivity(next, intent).setup().get()
            SplashDriver.settle()
        }
        println("Ended on: ${current.javaClass.name}")
        print(current.window.decorView, "  ")
        (current as? FragmentActivity)?.supportFragmentManager?.fragments?.filterIsInstance<DialogFragment>()
            ?.filter { it.isAdded && it.view != null }?.forEach {
                println("Dialog: ${it.javaClass.simpleName}")
                print(it.requireView(), "  ")
            }
    }

    /** The visible texts under [view], each with its view's id. */
    private fun print(view: View, indent: String) {
        // Skips hidden views together with everything under them.
        if (!view.isShown) return
        // A TextView is printed when it has text or a hint.
        if (view is TextView && (view.text.isNotEmpty() || !view.hint.isNullOrEmpty())) {
            // Uses the id's resource entry name, or the view's class name when the view has no id.
            val id = if (view.id != View.NO_ID) view.resources.getResourceEntryName(view.id) else view.javaClass.simpleName
            // An empty text is replaced by the hint, marked with "(hint) ".
            println("$indent$id: ${view.text.ifEmpty { "(hint) " + view.hint }}")
        }
        // Children are printed at the same indent, so the output is a flat list.
        if (view is ViewGroup) for (i in 0 until view.childCount) print(view.getChildAt(i), indent)
    }
}
