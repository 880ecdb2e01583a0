/*
 * Every operation reads the whole JSON list for its key, changes that fresh copy and writes the
 * whole list back, so nothing stays cached between calls. The preferences are looked up through
 * MiaContext.context on each access, and MiaApp sets that context in onCreate. The @Synchronized
 * methods all lock this one object, so two read-change-write sequences never interleave and lose
 * an edit.
 */
package app.data

import android.content.Context
import android.content.SharedPreferences
import android.text.TextUtils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.valmevik.browser.util.MiaContext
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import com.valmevik.lib.http.mia.entity.response.NavigationCategory

/**
 * The browser's local store: the bookmark tree (type 0 bookmarks, type 1 folders holding their
 * bookmarks in list), the home quick links and the cached navigation categories. Each is kept as
 * JSON in the "browser_data" preferences. A folder is named by its title; a null or empty folder
 * title means the top level. One object serves every call form the screens use.
 */
object BrowserDataStore {
    private const val KEY_BOOKMARKS = "bookmarks"
    private const val KEY_QUICK_LINKS = "quick_links"
    private const val KEY_NAVIGATION = "navigation"

    private val gson = Gson()
    private val prefs: SharedPreferences
        get() = MiaContext.context.getSharedPreferences("browser_data", Context.MODE_PRIVATE)

    /**
     * Holder.instance, Local, getInstance() and instance() all return this same object.
     */
    object Holder {
        val instance get() = BrowserDataStore
    }

    val Local get() = this

    @JvmStatic
    fun getInstance() = this

    fun instance() = this

    /** The top level of the bookmark tree, folders and bookmarks in their stored order. */
    @Synchronized
    fun getBookmarks(): ArrayList<BookMarkBean> =
        read(KEY_BOOKMARKS, object : TypeToken<ArrayList<BookMarkBean>>() {})

    val bookmarkData: ArrayList<BookMarkBean> get() = getBookmarks()

    @Synchronized
    fun saveBookmarks(list: ArrayList<BookMarkBean>) = write(KEY_BOOKMARKS, list)

    /** The top-level entries of one type: 1 folders, 0 bookmarks. */
    @Synchronized
    fun getBookmarksByType(type: Int): ArrayList<BookMarkBean> =
        ArrayList(getBookmarks().filter { it.type == type })

    /**
     * Adds the bean first in the folder (newest first), or at the top level. An equal entry already
     * there is not added again, so a merged import keeps one copy.
     */
    @Synchronized
    fun addBookmark(bean: BookMarkBean, folderTitle: String?) {
        // The folder's list lives inside all, so changing it and then writing all stores the
        // change. An unknown folder title returns without adding anything. Example: a folder
        // holding [A, B] becomes [C, A, B] when C is added.
        val all = getBookmarks()
        val list = folder(all, folderTitle) ?: return
        if (list.none { same(it, bean) }) {
            list.add(0, bean)
            write(KEY_BOOKMARKS, all)
        }
    }

    @Synchronized
    fun removeBookmark(bean: BookMarkBean, folderTitle: String?) {
        val all = getBookmarks()
        val list = folder(all, folderTitle) ?: return
        // Only the first match is removed; with no match nothing is written.
        if (list.remove(list.firstOrNull { same(it, bean) } ?: return)) write(KEY_BOOKMARKS, all)
    }

    @Synchronized
    fun renameBookmark(folderTitle: String?, bean: BookMarkBean, newName: String) {
        // Renaming a folder changes the title that later calls must pass to find it.
        val all = getBookmarks()
        (folder(all, folderTitle)?.firstOrNull { same(it, bean) } ?: return).title = newName
        write(KEY_BOOKMARKS, all)
    }

    /**
     * The JvmName avoids a JVM clash with getQuickLinks(), since this getter would otherwise
     * compile to that same name.
     */
    @get:JvmName("quickLinkList")
    val quickLinks: List<NavigationCategory.Item> get() = getQuickLinks()

    @Synchronized
    fun getQuickLinks(): ArrayList<NavigationCategory.Item> =
        read(KEY_QUICK_LINKS, object : TypeToken<ArrayList<NavigationCategory.Item>>() {})

    /**
     * Appends at the end with no duplicate check.
     */
    @Synchronized
    fun addQuickLink(item: NavigationCategory.Item) = write(KEY_QUICK_LINKS, getQuickLinks().apply { add(item) })

    /**
     * Removes every item with an equal link and writes even when none matched.
     */
    @Synchronized
    fun deleteQuickLink(link: String) =
        write(KEY_QUICK_LINKS, getQuickLinks().apply { removeAll { TextUtils.equals(it.link, link) } })

    fun removeQuickLink(item: NavigationCategory.Item) = deleteQuickLink(item.link)

    @Synchronized
    fun getNavigationData(): ArrayList<NavigationCategory> =
        read(KEY_NAVIGATION, object : TypeToken<ArrayList<NavigationCategory>>() {})

    /** Keeps the server's categories; a failed fetch (null) leaves the cached ones. */
    @Synchronized
    fun saveNavigationData(list: ArrayList<NavigationCategory>?) {
        // An empty list is still written and replaces the cache.
        if (list != null) write(KEY_NAVIGATION, list)
    }

    /**
     * Only the top level is searched, so a nested folder is never found. The first folder with the
     * title wins, and a folder whose list is null counts as missing.
     */
    private fun folder(all: ArrayList<BookMarkBean>, title: String?): ArrayList<BookMarkBean>? =
        if (TextUtils.isEmpty(title)) all else all.firstOrNull { it.type == 1 && it.title == title }?.list

    /**
     * Example: two bookmarks titled News with different urls are distinct, while two folders
     * titled News are the same.
     */
    private fun same(a: BookMarkBean, b: BookMarkBean) =
        a.type == b.type && a.title == b.title && (a.type == 1 || a.url == b.url)

    /**
     * A missing key, or JSON that parses to null, yields a new empty list.
     */
    private fun <T> read(key: String, token: TypeToken<ArrayList<T>>): ArrayList<T> =
        prefs.getString(key, null)?.let { gson.fromJson<ArrayList<T>>(it, token.type) } ?: ArrayList()

    private fun write(key: String, value: Any) = prefs.edit().putString(key, gson.toJson(value)).apply()
}
