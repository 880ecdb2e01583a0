/*
 * Base full-screen dialog that asks for runtime permissions through the Activity Result API and
 * reacts to the granted and denied sets. The launcher is registered in onViewCreated and passes
 * this dialog to PermissionResultCallback, so launchPermissions works only after the view has been
 * created. onItemsAdded and onItemsRemoved log each permission and then hand the whole set to
 * every listener in permissionListeners. The coroutine scope comes from createScope and is shared
 * by subclasses.
 */
package app.dialog

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.lottie.SetChangeListener
import com.aigestudio.log.Log
import com.valmevik.browser.util.UserUtil
import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext

abstract class PermissionDialog : FullScreenDialogFragment(), CoroutineScope, SetChangeListener {

    /**
     * Scope that launch calls in subclasses run in, for example the timed dismiss in ToastDialog.
     */
    private val coroutineScope: CoroutineScope = createScope()
    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    private val permissionContract = ActivityResultContracts.RequestMultiplePermissions()
    /**
     * Calling launchPermissions before onViewCreated throws UninitializedPropertyAccessException,
     * because this is only set there.
     */
    private lateinit var launcher: ActivityResultLauncher<Array<String>>

    private val permissionListeners = mutableSetOf<SetChangeListener>()

    fun launchPermissions(vararg permissions: String) {
        // Spreads the vararg into the Array<String> that RequestMultiplePermissions expects.
        launcher.launch(arrayOf(*permissions))
    }

    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        launcher = registerForActivityResult(permissionContract, PermissionResultCallback(this))
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onItemsAdded(accepts: Set<String>) {
        accepts.forEach {
            Log.with("权限 $it 已授予").i()
        }
        permissionListeners.forEach {
            it.onItemsAdded(accepts)
        }
    }

    override fun onItemsRemoved(denies: Set<String>) {
        denies.forEach {
            // This check runs once for each denied permission, so three denied permissions without
            // a rationale call goPermission three times.
            if (!shouldShowRequestPermissionRationale(it)) {
                UserUtil().goPermission(requireContext())
            }
            Log.with("权限 $it 已禁止").w()
        }
        permissionListeners.forEach {
            it.onItemsRemoved(denies)
        }
    }
}
