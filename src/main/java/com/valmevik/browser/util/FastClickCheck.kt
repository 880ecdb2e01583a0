package com.valmevik.browser.util

import android.os.SystemClock
import android.view.View

/**
 * Tells a second tap on the same view within half a second from a new one.
 */
object FastClickCheck {
    private const val INTERVAL = 500L
    private var lastViewId = View.NO_ID
    private var lastTime = 0L

    /**
     * True when the view was tapped less than INTERVAL ago.
     */
    @JvmStatic
    fun check(v: View?): Boolean {
        val now = SystemClock.elapsedRealtime()
        val id = v?.id ?: View.NO_ID
        val fast = id == lastViewId && now - lastTime < INTERVAL
        lastViewId = id
        lastTime = now
        return fast
    }
}
