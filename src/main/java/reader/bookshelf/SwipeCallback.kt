/*
 * An ItemTouchHelper base with dragging turned off (no drag directions, and onMove is false) and
 * swiping left or right turned on. Subclasses supply onSwiped and may use context.
 */
package reader.bookshelf

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Rows swipe away to either side; they do not move.
 */
abstract class SwipeCallback(val context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {
    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ) = false
}
