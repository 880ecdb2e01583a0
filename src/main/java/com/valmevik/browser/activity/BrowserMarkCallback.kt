/*
 * Gives IeTagDialog a callback whose onConfirm does nothing.
 */
package com.valmevik.browser.activity

import app.dialog.IeTagDialog

class BrowserMarkCallback : IeTagDialog.IeTagCallback {
    override fun onConfirm() {
    }
}
