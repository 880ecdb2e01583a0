package com.valmevik.browser.activity

import app.dialog.PasswordFragment

/**
 * When the password dialog reports success, control returns to the activity's
 * showHeadDialogOrOpenWeb.
 */
class SearchEntrancePasswordListener(private val activity: MiaSearchEntranceActivity) :
    PasswordFragment.PasswordListener {
    override fun onVerified() {
        activity.showHeadDialogOrOpenWeb()
    }
}
