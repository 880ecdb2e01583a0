/*
 * Handles the authorize click: it records authorization in preferences, announces it by local
 * broadcast, then asks the splash activity for phone-state and storage permissions.
 */
package com.valmevik.browser.activity

import android.Manifest
import android.content.Intent
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.valmevik.lib.MiaLib

class AuthorizeClickHandler(
    private val activity: SplashActivity
) : Function1<View, Unit> {

    override fun invoke(it: View) {
        // The flag is set before the broadcast so that receivers reading this preference already
        // see the authorized state.
        MiaLib.preference().system().isAuthorized = true
        LocalBroadcastManager.getInstance(activity)
            .sendBroadcast(Intent("com.valmevik.browser.action.ACTION_AUTHORIZED"))
        activity.requestPermissions(
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
    }
}
