/*
 * A Fragment base that runs one of two callbacks after a storage permission check, and hides a
 * screen's loading indicator when its view goes. The launcher is registered in a field
 * initializer, which runs before the fragment is created, as registerForActivityResult requires.
 */
package fragments

import android.Manifest
import android.content.pm.PackageManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * The reader's screens: storage permission, and the loading actions of a screen that loads on
 * opening.
 */
open class BaseFragment : Fragment() {
    /**
     * Holds the callbacks of the latest request. A second request before the answer replaces the
     * first pair.
     */
    private var permissionCallbacks: Pair<() -> Unit, () -> Unit>? = null
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permissionCallbacks?.let { (onGranted, onDenied) -> if (granted) onGranted() else onDenied() }
    }
    private var hideLoading: (() -> Unit)? = null

    fun checkStoragePermission(onPermissionGranted: () -> Unit, onPermissionDenied: () -> Unit) {
        val permission = Manifest.permission.READ_EXTERNAL_STORAGE
        // When the permission is already granted, onPermissionGranted runs at once and the
        // launcher is not used.
        if (ContextCompat.checkSelfPermission(requireContext(), permission) == PackageManager.PERMISSION_GRANTED) {
            onPermissionGranted()
        } else {
            // Stored before launching, so the result lambda finds them when the answer comes.
            permissionCallbacks = onPermissionGranted to onPermissionDenied
            permissionLauncher.launch(permission)
        }
    }

    /**
     * Loading starts at once and ends, at the latest, when the view goes.
     */
    fun setLoadingActions(show: () -> Unit, hide: () -> Unit) {
        // Stored before show runs, so onDestroyView can still hide the loading if the view goes
        // while it is shown.
        hideLoading = hide
        show()
    }

    override fun onDestroyView() {
        hideLoading?.invoke()
        // Cleared so each setLoadingActions call leads to at most one hide from here.
        hideLoading = null
        super.onDestroyView()
    }
}
