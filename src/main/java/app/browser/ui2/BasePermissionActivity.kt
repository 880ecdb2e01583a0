/*
 * The permission launcher is registered as a property, so it exists before the activity starts, as
 * registerForActivityResult requires. Both set callbacks do nothing unless a subclass overrides
 * them.
 */
package app.browser.ui2

import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import app.lottie.SetChangeListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel

/**
 * The base of every activity: a coroutine scope on the main thread that ends with the activity, and
 * permission requests whose granted and denied sets come back to onItemsAdded and onItemsRemoved.
 */
abstract class BasePermissionActivity : AppCompatActivity(), CoroutineScope by MainScope(), SetChangeListener {

    private val launcher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions(), ActivityResultHandler(this)
    )

    fun requestPermissions(vararg permissions: String) {
        launcher.launch(arrayOf(*permissions))
    }

    override fun onItemsAdded(permissions: Set<String>) = Unit

    override fun onItemsRemoved(permissions: Set<String>) = Unit

    override fun onDestroy() {
        // The scope is cancelled first, so coroutines still running on the main thread stop before
        // the activity tears down.
        cancel()
        super.onDestroy()
    }
}
