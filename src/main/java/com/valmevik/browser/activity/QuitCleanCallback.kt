/*
 * Gives CancelCacheDialog a callback whose onCancel does nothing.
 */
package com.valmevik.browser.activity

import app.dialog.CancelCacheDialog

class QuitCleanCallback : CancelCacheDialog.CancelCallback {
    override fun onCancel() {
    }

}
