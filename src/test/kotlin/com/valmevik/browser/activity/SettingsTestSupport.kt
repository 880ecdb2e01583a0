/*
 * Robolectric helpers shared by the activity tests. Each one that taps or reads dialogs runs the
 * main looper with idle(), so fragment transactions and posted work have landed before anything is
 * read. shown and toasts read the activity's fragment manager.
 */
package com.valmevik.browser.activity

import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.dialog.ToastDialog
import com.valmevik.browser.R
import org.robolectric.Shadows.shadowOf

/** Runs what the main thread has due. */
fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** The dialog of type [T] that is showing in [activity]. */
inline fun <reified T : DialogFragment> FragmentActivity.shown(): T {
    idle()
    // lastOrNull picks the newest matching dialog. isAdded and !isRemoving skip one that is still
    // attached while being dismissed.
    return supportFragmentManager.fragments.filterIsInstance<T>().lastOrNull { it.isAdded && !it.isRemoving }
        ?: throw AssertionError("no ${T::class.simpleName} showing among ${supportFragmentManager.fragments}")
}

/** The texts of the toasts (ToastDialog) showing in [activity]. */
fun FragmentActivity.toasts(): List<String> {
    idle()
    return supportFragmentManager.fragments.filterIsInstance<ToastDialog>()
        .map { it.requireView().findViewById<TextView>(R.id.toast_text).text.toString() }
}

fun FragmentActivity.click(id: Int) {
    findViewById<View>(id).performClick()
    idle()
}

fun DialogFragment.click(id: Int) {
    requireView().findViewById<View>(id).performClick()
    idle()
}

/** Taps the view [id] in the row at [position] of the list [listId] (the row itself when id is 0). */
fun DialogFragment.clickRow(listId: Int, position: Int, id: Int = 0) {
    val list = requireView().findViewById<RecyclerView>(listId)
    // A measure and a fixed 1000 by 2000 layout make the list bind its rows. Without them
    // findViewHolderForAdapterPosition finds no holder and the !! below throws.
    list.measure(0, 0)
    list.layout(0, 0, 1000, 2000)
    val row = list.findViewHolderForAdapterPosition(position)!!.itemView
    (if (id == 0) row else row.findViewById<View>(id)).performClick()
    idle()
}
