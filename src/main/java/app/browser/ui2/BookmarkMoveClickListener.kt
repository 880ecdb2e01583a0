/*
 * Works entirely on the shared static state of BookmarkTwoActivity: it moves every bookmark in
 * movingBooks, resets that state and redraws the list.
 */
package app.browser.ui2

import android.view.View
import app.browser.ui.SoundClickListener
import app.data.BrowserDataStore
import com.valmevik.browser.activity.BookmarkTwoActivity

/**
 * The "top level" entry of the folder picker: moves the bookmarks picked inside a folder out to the
 * top level, as a tap on a folder moves them into it.
 */
class BookmarkMoveClickListener(private val activity: BookmarkTwoActivity) : SoundClickListener {

    override fun doClick(v: View) {
        for (bean in BookmarkTwoActivity.movingBooks) {
            // Each bookmark is added at the top level before it is removed from its folder, so it
            // is never absent from both places.
            BrowserDataStore.instance().addBookmark(bean, null)
            BrowserDataStore.instance().removeBookmark(bean, BookmarkTwoActivity.currentFolder)
        }
        // Resets the folder, the page mode and the picked list, which refreshBookmarks then reads.
        BookmarkTwoActivity.currentFolder = ""
        BookmarkTwoActivity.pageMode = 1
        BookmarkTwoActivity.movingBooks.clear()
        activity.refreshBookmarks()
    }
}
