/*
 * Splits the permission-to-granted map into granted and denied keys and reports them in that
 * order. An empty set is still reported.
 */
package app.dialog

import androidx.activity.result.ActivityResultCallback
import app.lottie.SetChangeListener

/**
 * Hands the result of a permission request to its dialog: the granted ones, then the denied ones.
 */
class PermissionResultCallback(private val owner: SetChangeListener) : ActivityResultCallback<Map<String, Boolean>> {
    override fun onActivityResult(result: Map<String, Boolean>) {
        owner.onItemsAdded(result.filterValues { it }.keys)
        owner.onItemsRemoved(result.filterValues { !it }.keys)
    }
}
