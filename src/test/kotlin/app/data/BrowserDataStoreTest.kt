/*
 * Exercises the BrowserDataStore singleton as the screens use it: bookmarks are added, moved into
 * a folder, renamed and removed, and quick links are removed by link. The store is shared, so its
 * state can carry over between the tests in this class.
 */
package app.data

import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import com.valmevik.lib.http.mia.entity.response.NavigationCategory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The bookmark tree and quick links as the bookmark and quick-link screens use them. */
@RunWith(RobolectricTestRunner::class)
class BrowserDataStoreTest {

    @Test
    fun bookmarksMoveIntoFoldersAndTopLevelIsNullOrEmpty() {
        val store = BrowserDataStore.getInstance()
        // Type 1 is a folder, which later exposes its children through list; the links here are
        // type 0.
        store.addBookmark(BookMarkBean("Work", "", 1), null)
        store.addBookmark(BookMarkBean("Kotlin", "https://kotlinlang.org/"), "")
        store.addBookmark(BookMarkBean("Java", "https://dev.java/"), null)
        // a merge adds nothing twice
        store.addBookmark(BookMarkBean("Java", "https://dev.java/"), null)
        // The duplicate Java appears once, and the expected order is not the order of insertion.
        assertEquals(listOf("Java", "Kotlin"), store.getBookmarksByType(0).map { it.title })

        // Per the previous assertion, last() is the Kotlin link.
        val kotlin = store.getBookmarksByType(0).last()
        // A move is an add into the folder followed by a removal from the top level.
        store.addBookmark(kotlin, "Work")
        store.removeBookmark(kotlin, "")
        store.renameBookmark("Work", kotlin, "Kotlin docs")
        assertEquals(listOf("Java"), store.bookmarkData.filter { it.type == 0 }.map { it.title })
        assertEquals("Kotlin docs", store.getBookmarksByType(1).single().list.single().title)

        // A fresh bean with the same title and type removes the folder along with the renamed link
        // inside it.
        store.removeBookmark(BookMarkBean("Work", "", 1), null)
        assertEquals(listOf("Java"), store.getBookmarks().map { it.title })
    }

    @Test
    fun quickLinksAreRemovedByLink() {
        val store = BrowserDataStore.Holder.instance
        store.addQuickLink(NavigationCategory.Item(0, 0, "A", "", "https://a.example/", "", ""))
        store.addQuickLink(NavigationCategory.Item(0, 0, "B", "", "https://b.example/", "", ""))
        // Id, order and title all differ from A; only the url matches, and that alone removes A.
        store.removeQuickLink(NavigationCategory.Item(9, 9, "other", "", "https://a.example/", "", ""))
        assertEquals(listOf("B"), BrowserDataStore.Local.getQuickLinks().map { it.title })
    }
}
