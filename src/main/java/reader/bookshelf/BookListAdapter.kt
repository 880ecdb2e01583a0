/*
 * Binds paged books into shelf rows showing name, brief, readable size, last read time and read
 * percentage, with a selection icon in edit mode. Its mutable fields are state shared with the
 * shelf's click listeners, which change them and then call notifyDataSetChanged so every bound row
 * redraws from them. Selection is kept by adapter position in selectIndex, and selectItems is
 * brought in line with it only while rows are bound.
 */
package reader.bookshelf

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ItemBookBinding
import app.util.ViewClickUtil
import com.valmevik.browser.R
import com.valmevik.browser.reader.data.model.Book
import reader.booklist.BookInfo
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class BookListAdapter(
    var editMode: Boolean = false,
    var allSelected: Boolean = false,
    var selectIndex: MutableSet<Int> = mutableSetOf(),
    var selectItems :MutableSet<Book> = mutableSetOf(),
    val onItemClick: (Book) -> Unit
) : PagingDataAdapter<Book, RecyclerView.ViewHolder>(BookDiffCallback()) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val binding = DataBindingUtil.inflate<ItemBookBinding>(
            LayoutInflater.from(parent.context),
            R.layout.item_book,
            parent,
            false
        )
        return BookViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val bookHolder = holder as BookViewHolder
        // getItem returns null for a placeholder, and then nothing in the row is rebound.
        val book = getItem(position)


        book?.let {

             var fileSize = book.size.toDouble()

             val base = 1024
             val units = arrayOf("Byte", "Kb","Mb", "Gb","Tb")

             // 单位下标限制在 units 范围内，空文件按 Byte 显示
             val floorApproximation = (Math.log10(fileSize) / Math.log10(base.toDouble()))
                     .toInt().coerceIn(0, units.size - 1)
             // The unit index is the integer base-1024 logarithm of the size. For 1536 bytes the
             // logarithm is 1.06, the index is 1, and 1536 / 1024 prints "1.50 Kb". For 0 bytes it
             // is negative infinity, which is clamped to 0 and prints "0.00 Byte".
             val sizeString =
                 String.format("%.2f", fileSize / Math.pow(base.toDouble(), floorApproximation.toDouble())) +
                         " " + units[floorApproximation]
            val date: String = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                .format(Date(book.lastReadTime))
            // Progress is the byte offset over the file size, so 512 of 2048 bytes shows
            // 已阅读25.00%. Zero progress short-circuits to 0.0, so an empty file never divides 0 by
            // 0.
            val readOverInPercent = String.format(
                "已阅读%.2f",
                if (book.readProgressInByte==0)0.0 else book.readProgressInByte.toDouble()/book.size*100
            )+"%"
            val bookInfo= BookInfo(
                bookName = book.name,
                brief = book.brief,
                fileSize= sizeString,
                date= date,
                readOverInPercent=  readOverInPercent,
            )
            bookHolder.binding.bookInfo = bookInfo

            if (editMode){
                bookHolder.binding.readerEdit.visibility=View.VISIBLE

                // Marking a row also adds or removes its book in selectItems, so that set follows
                // selectIndex only for rows that get bound.
                if (selectIndex.contains(bookHolder.bindingAdapterPosition)){
                    bookHolder.binding.readerEdit.setImageResource(R.drawable.reader_book_yes)
                    selectItems.add(book)
                }else{
                    bookHolder.binding.readerEdit.setImageResource(R.drawable.reader_book_no)
                    selectItems.remove(book)

                }
            }else{
                bookHolder.binding.readerEdit.visibility=View.GONE
            }

            ViewClickUtil.bindClickListener(bookHolder.binding.readerEdit,
                SelectItemClickListener(adapter = this, holder = bookHolder)
            )

            // SwipeDeleteCallback reads this field to find which book to delete.
            bookHolder.book = book
        }

    }

    inner class BookViewHolder(
        val binding: ItemBookBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        var book: Book? = null

        init {
            binding.root.setOnClickListener(ClickListenerAdapter(adapter = this@BookListAdapter, holder = this))
        }
    }

    class BookDiffCallback : DiffUtil.ItemCallback<Book>() {
        /**
         * Items count as the same when the Book objects are equal, and their contents as the same
         * when the ids match.
         */
        override fun areItemsTheSame(oldItem: Book, newItem: Book) = oldItem == newItem
        override fun areContentsTheSame(oldItem: Book, newItem: Book) = oldItem.id == newItem.id
    }
}
