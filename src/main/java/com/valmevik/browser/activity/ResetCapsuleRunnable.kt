package com.valmevik.browser.activity

/**
 * Wraps the time capsule's resetIfNotIdle call in a Runnable.
 */
class ResetCapsuleRunnable(private val activity: MiaSearchEntranceActivity) : Runnable {
    override fun run() {
        activity.timeCapsuleView.resetIfNotIdle()
    }
}
