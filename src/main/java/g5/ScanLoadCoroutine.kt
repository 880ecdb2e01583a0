/*
 * A suspend function object that a caller launches to scan storage. It records whether the storage
 * root is readable, walks the tree on an IO thread, and then publishes the list and ends the
 * loading state on the caller's thread.
 */
package g5

import android.os.Environment
import file.walk.FileTree
import file.walk.FileWalkDirection
import j7.ScanItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext
import viewmodel.ScannerViewModel

/**
 * The scan: walks the external storage for .txt files and lists them in the view model.
 */
class ScanLoadCoroutine(
    private val viewModel: ScannerViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("DEPRECATION")
        val root = Environment.getExternalStorageDirectory()
        // Assigned directly on the caller's thread. The walk below only posts, because it runs on
        // an IO thread.
        viewModel.canReadStorage.value = root.canRead()
        val items = withContext(Dispatchers.IO) {
            FileTree(root, FileWalkDirection.TOP_DOWN).filter {
                // Throws CancellationException once the scope is cancelled, so a cancelled scan
                // stops at the next entry.
                ensureActive()
                // Posted for every entry visited, so the folder label follows the walk.
                viewModel.currentFolder.postValue(it.parent)
                it.isFile && it.extension.equals("txt", ignoreCase = true)
            }.map { ScanItem(it.name, it.length(), it.path, false) }.toMutableList()
        }
        // Reached only after a full walk. On cancellation, the list and the loading flag keep
        // their old values.
        viewModel.scanItems.value = items
        viewModel.isLoading.value = false
    }
}
