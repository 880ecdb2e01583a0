/*
 * Deletes a window's database record and its cache folder, named by the window id under
 * cacheDir/windows; when no windows remain, it opens the search entrance screen in a new, cleared
 * task.
 */
package app.browser.ui2

import android.content.Intent
import com.valmevik.browser.R
import com.valmevik.browser.activity.MiaSearchEntranceActivity
import com.valmevik.browser.activity.WindowGridActivity
import com.valmevik.lib.MiaLib
import com.valmevik.lib.database.mia.entity.Window
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

internal suspend fun deleteWindowTask(window: Window, activity: WindowGridActivity) {
    MiaLib.db().mia().window().delWindow(window)
    val directory = File(activity.cacheDir, "windows")
    // The parent folder is created when absent; mkdir makes only this one level, under the
    // existing cacheDir.
    if (!directory.exists() || !directory.isDirectory) {
        directory.mkdir()
    }
    val file = File(directory, window.id)
    if (file.exists() && file.isDirectory) {
        // walkBottomUp visits files before their folder, so each folder is already empty when its
        // turn to be deleted comes; delete results are not checked.
        file.walkBottomUp().forEach { it.delete() }
    }
    if (MiaLib.db().mia().window().allWindow.isEmpty()) {
        // The navigation runs on the main dispatcher, separate from the database and file work
        // above.
        withContext(Dispatchers.Main) {
            val intent = Intent(activity, MiaSearchEntranceActivity::class.java).apply {
                putExtra("type", 100)
                // NEW_TASK with CLEAR_TASK removes the task's existing activities, so back cannot
                // return to the window grid.
                flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                action = Intent.ACTION_VIEW
            }
            activity.startActivity(intent)
            activity.overridePendingTransition(0, R.anim.in_to_left)
        }
    }
}
