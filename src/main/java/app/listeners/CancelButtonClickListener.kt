/*
 * A click dismisses the fragment it was built with; the listener keeps no other state.
 */
package app.listeners

import android.view.View

/**
 * Closes the indexing dialog; indexing stops with it.
 */
class CancelButtonClickListener(private val fragment: ChapterIndexingFragment) : View.OnClickListener {
    override fun onClick(v: View) {
        fragment.dismiss()
    }
}
