/*
 * Shows saved bookmarks as one list with folders first, loaded from BrowserDataStore by type (1
 * for folders, 0 for bookmarks). BookmarkAdapter holds the list the RecyclerView draws.
 * BookmarkItemClickListener either opens a bookmark, or replaces that same list with a folder's
 * children and sets itemType to 2. AddBookmarkClickListener copies a bookmark into quick links.
 * Back presses go through interceptBackPress, which rebuilds the top-level list and a fresh
 * adapter when leaving a folder; the three lists are fields reused across rebuilds, so each is
 * cleared before it is refilled.
 */
package app.browser.ui3

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.data.BrowserDataStore
import com.aigestudio.log.Log
import com.valmevik.browser.R
import com.valmevik.lib.http.mia.entity.response.BookMarkBean
import app.util.ViewClickUtil

class BookmarkFragment : PermissionFragment() {

    /**
     * Assigned in onCreateView; interceptBackPress also sets its adapter, so it relies on the view
     * having been created.
     */
    private lateinit var bookRv: RecyclerView

    var adapter: BookmarkAdapter? = null

    /**
     * This is the very list passed to the adapter as mFilterList, so a folder click that clears
     * and refills mFilterList changes this field too.
     */
    private var allBookmarks = ArrayList<BookMarkBean>()

    /**
     * Kept apart from bookmarks so that folders always come before bookmarks when both are merged
     * into allBookmarks.
     */
    private var folders = ArrayList<BookMarkBean>()
    private var bookmarks = ArrayList<BookMarkBean>()

    /**
     * itemType 2 means a folder's contents are shown. Outside a folder, back finishes the
     * activity and returns false, which disables the back callback; inside one, the top-level
     * list is rebuilt and true keeps the callback for the next folder.
     */
    override fun interceptBackPress(): Boolean {
        return if (adapter?.itemType != 2) {
            requireActivity().finish()
            false
        } else {
            Log.with("itemNUm=${adapter?.itemType}").e()
            adapter?.itemType = 1
            folders.clear()
            bookmarks.clear()
            allBookmarks.clear()
            // Folders are read and added first, then bookmarks, to keep the same order as
            // onCreateView.
            BrowserDataStore.Holder.instance.getBookmarksByType(1).let {
                folders.addAll(it)
            }
            BrowserDataStore.Holder.instance.getBookmarksByType(0).let {
                bookmarks.addAll(it)
            }
            allBookmarks.addAll(folders)
            allBookmarks.addAll(bookmarks)
            // A new adapter is made instead of notifying the old one. For example, 2 folders and 3
            // bookmarks give 5 rows, with the folders at positions 0 and 1.
            adapter = BookmarkAdapter(allBookmarks)
            bookRv.adapter = adapter
            true
        }
    }

    /**
     * Runs the back handling first. Outside a folder this finishes the activity; inside one it
     * rebuilds the top level. It then returns the adapter's itemType, which requires adapter to be
     * set.
     */
    fun getItemType(): Int {
        interceptBackPress()
        return adapter?.itemType!!
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_book, container, false)
        bookRv = view.findViewById(R.id.book_rv)
        bookRv.layoutManager = LinearLayoutManager(requireContext())
        folders.clear()
        bookmarks.clear()
        allBookmarks.clear()
        folders.addAll(BrowserDataStore.Holder.instance.getBookmarksByType(1))
        bookmarks.addAll(BrowserDataStore.Holder.instance.getBookmarksByType(0))
        allBookmarks.addAll(folders)
        allBookmarks.addAll(bookmarks)
        adapter = BookmarkAdapter(allBookmarks)
        bookRv.adapter = adapter
        return view
    }

    /**
     * itemType 1 marks the top-level list and 2 a folder's contents. BookmarkItemClickListener
     * changes mFilterList in place, and the fragment reads itemType on back.
     */
    class BookmarkAdapter(
        val mFilterList: ArrayList<BookMarkBean>,
        var itemType: Int = 1,
    ) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int,
        ): RecyclerView.ViewHolder =
            BookmarkHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark_quick, parent, false),
                this
            )

        override fun getItemCount(): Int = mFilterList.size

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder,
            position: Int,
        ) {
            val bookmarkHolder = holder as BookmarkHolder
            bookmarkHolder.titleText!!.text = mFilterList[position].title
            // Rows of type 1 are folders and get no add button; every other type shows it, so only
            // bookmarks can become quick links.
            if (mFilterList[bookmarkHolder.adapterPosition].type == 1) {
                bookmarkHolder.typeIcon!!.setImageResource(R.drawable.book_file_n)
                // type folder
                bookmarkHolder.addButton.visibility = View.GONE
            } else {
                bookmarkHolder.typeIcon!!.setImageResource(R.drawable.bookmark_type_n)
                // type bookmark
                bookmarkHolder.addButton.visibility = View.VISIBLE
            }
            bookmarkHolder.nextIcon!!.setImageResource(R.drawable.book_file_next_n)
            bookmarkHolder.titleText!!.setTextColor(Color.parseColor("#ffffff"))
            // Both listeners are set again on each bind and hold the holder, not the position, so
            // they read the row that is current when the click happens.
            ViewClickUtil.setClickListener(bookmarkHolder.itemView, BookmarkItemClickListener(this, bookmarkHolder))
            ViewClickUtil.setClickListener(bookmarkHolder.addButton, AddBookmarkClickListener(bookmarkHolder, this))
        }

        /**
         * Looks up the row's views once, when the holder is created, and reuses them on every
         * bind.
         */
        class BookmarkHolder(view: View, adapter: BookmarkAdapter) : RecyclerView.ViewHolder(view) {
            var layoutBg: RelativeLayout?
            var typeIcon: ImageView?
            var titleText: TextView?
            var nextIcon: ImageView?
            var addButton: ImageView

            init {
                layoutBg = itemView.findViewById(R.id.bookmark_bg_ll)
                typeIcon = itemView.findViewById(R.id.bookmark_type_iv)
                titleText = itemView.findViewById(R.id.bookmark_text_tv)
                nextIcon = itemView.findViewById(R.id.iv_next)
                addButton = itemView.findViewById(R.id.add_quick_book)
            }
        }
    }
}
