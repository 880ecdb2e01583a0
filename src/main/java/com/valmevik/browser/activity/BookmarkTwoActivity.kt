package com.valmevik.browser.activity

import android.text.TextUtils
import android.util.Base64
import android.view.View
import android.widget.Filter
import app.base.StringResponseListener
import app.base.StringResponseCallback
import app.data.BrowserDataStore
import app.dialog.FullScreenDialogFragment
import app.dialog.NewBookFileDialog
import app.dialog.ToastDialog
import com.aigestudio.log.Log
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import app.util.reflect.TypeToken
import com.valmevik.browser.R
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import com.valmevik.lib.MiaLib
import com.valmevik.lib.http.mia.entity.response.BookMarkResp
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request

class BookmarkTwoActivity {
    private suspend fun backupBookmarkCoroutine(activity: BookmarkTwoActivity) {
        // Disabling HTML escaping keeps characters such as '=' and '&' in URLs unescaped in the
        // uploaded JSON.
        val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
        val dataStore = BrowserDataStore.getInstance()
        Log.with("strJson=" + gson.toJson(dataStore.getBookmarks())).e()
        val protocol = MiaLib.http().mia()
        val json = gson.toJson(dataStore.getBookmarks())
        val respList: ArrayList<BookMarkResp>? = protocol.bookmark(json)
        for (resp in respList!!) {
            Log.with("strJson=$resp").e()
        }
        // The toast touches views, so it has to run on the main thread.
        withContext(Dispatchers.Main) {
            bookBackToast(activity)
        }
    }

    private suspend fun importBookmarkCoroutine(activity: BookmarkTwoActivity) {
        // Older backups are stored as Base64; plain JSON from version 105 on
        val plainFlag = Ref.BooleanRef()
        plainFlag.element = true
        val protocol = MiaLib.http().mia()
        val respList: ArrayList<BookMarkResp>? = protocol.bookmarkQuery()
        Log.with("================$").e()
        if (respList != null && respList.size > 0) {
            // A version of 105 or higher clears the flag, and the callback then Base64-decodes the
            // file body; lower versions are parsed as they arrive. An empty or null list fetches
            // nothing.
            if (respList[0].version_code >= 105) {
                plainFlag.element = false
            }

            Log.with("================$" + respList[0]).e()
            val fileUrl = respList[0].file_url
            val callback = BookmarkFileCallback(plainFlag, activity)
            val client = OkHttpClient()
            val request = Request.Builder().url(fileUrl).build()
            client.newCall(request).enqueue(StringResponseCallback(callback))
        }
    }

    private fun bookBackToast(activity: BookmarkTwoActivity) {
        activity.backBookToast.visibility = View.GONE
        val dialog: FullScreenDialogFragment =
            ToastDialog(R.drawable.edit_name_succeed, R.string.back_bookmark)
        dialog.show(activity.supportFragmentManager, null)
    }

    class BookmarkFileCallback(flag: Ref.BooleanRef, activity: BookmarkTwoActivity) :
        StringResponseListener {
        private val flag: Ref.BooleanRef
        private val activity: BookmarkTwoActivity

        init {
            this.flag = flag
            this.activity = activity
        }

        override fun onSuccess(respon: String) {
            val fileBookList: ArrayList<BookMarkBean> = ArrayList<BookMarkBean>()

            try {
                var strBook = respon

                if (!flag.element) {
                    val bytes = Base64.decode(strBook, Base64.DEFAULT)
                    val decoded = String(bytes, Charsets.UTF_8)
                    Log.with("================" + decoded).e()
                    strBook = decoded
                }

                val gson: Gson = GsonBuilder().disableHtmlEscaping().create()
                fileBookList.addAll(
                    gson.fromJson<Collection<BookMarkBean>>(strBook, BookmarkListTypeToken().type)
                )

                val dataStore = BrowserDataStore.getInstance()
                if (activity.allBookmarks.size == 0) {
                    dataStore.saveBookmarks(fileBookList)
                }

                // An empty file list gives the range 0..-1, so nothing is added.
                for (index in 0..fileBookList.size - 1) {
                    if (fileBookList[index].type == 1) {
                        // Merge a folder into an existing one with the same title, else add it
                        val lastIndex = activity.allBookmarks.size - 1
                        // Titles are compared only against top-level entries, so a folder title
                        // that matches a bookmark is also merged, not added.
                        for (existingIndex in 0..lastIndex) {
                            if (TextUtils.equals(
                                    fileBookList[index].title,
                                    activity.allBookmarks[existingIndex].title
                                )
                            ) {
                                for (item in fileBookList[index].list) {
                                    dataStore.addBookmark(item, fileBookList[index].title)
                                }
                                break
                            }
                            // A folder is added as new only after the last existing entry has been
                            // checked without a title match. With no existing entries this loop
                            // never runs, so folders reach the store only through the save above.
                            if (existingIndex == activity.allBookmarks.size - 1) {
                                dataStore.addBookmark(fileBookList[index], null)
                            }
                        }
                    } else {
                        dataStore.addBookmark(fileBookList[index], null)
                    }
                    Log.with("fileBook=" + fileBookList[index].title).e()
                }

                // The lists and views are touched only on the UI thread, since this result may
                // arrive on a network thread.
                activity.runOnUiThread {
                    // Reload the lists with the imported bookmarks
                    val store = BrowserDataStore.getInstance()
                    activity.folders.clear()
                    activity.bookmarks.clear()
                    activity.allBookmarks.clear()
                    activity.folders.addAll(store.getBookmarksByType(1))
                    activity.bookmarks.addAll(store.getBookmarksByType(0))
                    // Folders are placed before plain bookmarks in the combined list.
                    activity.allBookmarks.addAll(activity.folders)
                    activity.allBookmarks.addAll(activity.bookmarks)
                    // The same list is passed as both the source and the shown list.
                    activity.adapter = BookmarkAdapter(activity.allBookmarks, activity.allBookmarks, activity)
                    activity.bookmarkList!!.adapter = activity.adapter
                    if (fileBookList.isNotEmpty()) {
                        // The empty placeholder is hidden only when the file held at least one
                        // entry.
                        activity.llNoBookmark.visibility = View.GONE
                    }
                }
            } catch (e: Exception) {
            }
        }

        private class BookmarkListTypeToken : TypeToken<ArrayList<BookMarkBean>>()
    }

    internal class BookmarkAdapter {

        inner class BookmarkFilter : Filter() {
            override fun performFiltering(constraint: CharSequence?): FilterResults {
                val filterResults = FilterResults()
                // A null constraint becomes the text "null" here, not an empty keyword.
                val keyword = constraint.toString().trim()
                val filteredList: ArrayList<BookMarkBean> = ArrayList<BookMarkBean>()
                if (keyword.length == 0) {
                    filteredList.addAll(sourceList)
                } else {
                    for (tab in sourceList) {
                        if (!TextUtils.isEmpty(tab.title)) {
                            // Matching is a case-sensitive substring test.
                            if (tab.title!!.contains(keyword)) {
                                filteredList.add(tab)
                            }
                        }
                        // Only one level of folder children is searched. Children are added even
                        // when their folder already matched, so both can appear.
                        if (tab.type == 1) {
                            for (item in tab.list) {
                                if (!TextUtils.isEmpty(item.title)) {
                                    if (item.title!!.contains(keyword)) {
                                        filteredList.add(item)
                                    }
                                }
                            }
                        }
                    }
                }
                filterResults.values = filteredList
                return filterResults
            }

            override fun publishResults(p0: CharSequence?, filterResults: FilterResults?) {
                Log.with("results" + filterResults!!.values).e()
                // Filter runs performFiltering on a worker thread and publishResults on the UI
                // thread, so the list is swapped only on the UI thread.
                filterList = filterResults.values as ArrayList<BookMarkBean>
                notifyDataSetChanged()
            }
        }
    }

    class BookmarkAddListener(private val activity: BookmarkTwoActivity) :
        NewBookFileDialog.OnFileNameConfirmListener {
        override fun onConfirm(fileName: String) {
            val dataStore = BrowserDataStore.getInstance()
            // Type 1 marks a folder, matching getBookmarksByType(1) below.
            dataStore.addBookmark(BookMarkBean(fileName, "", 1), null)
            activity.folders.clear()
            activity.bookmarks.clear()
            activity.allBookmarks.clear()
            activity.folders.addAll(dataStore.getBookmarksByType(1))
            activity.bookmarks.addAll(dataStore.getBookmarksByType(0))
            activity.allBookmarks.addAll(activity.folders)
            activity.allBookmarks.addAll(activity.bookmarks)
            val sourceList: ArrayList<BookMarkBean> = activity.allBookmarks
            activity.adapter = BookmarkAdapter(
                sourceList,
                sourceList,
                activity
            )
            activity.bookmarkList!!.adapter = activity.adapter
            // A folder was just added, so the list is never empty here.
            activity.llNoBookmark.visibility = View.GONE
        }
    }
}
