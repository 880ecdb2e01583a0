/*
 * Closes the splash activity when the view it is bound to is clicked.
 */
package com.valmevik.browser.activity

import android.view.View

class FinishClickHandler(
    private val activity: SplashActivity
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        activity.finish()
    }
}
