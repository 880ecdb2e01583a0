/*
 * Copies the constructor arguments into public fields under other names: bookName to name, brief
 * to author, fileSize to count, readOverInPercent to chapter.
 */
package reader.booklist

/**
 * A bookshelf row's texts, read by app/databinding/ItemBookBinding2.java under its own names.
 */
class BookInfo(bookName: String, brief: String?, fileSize: String, date: String, readOverInPercent: String) {
    @JvmField val name: String = bookName
    @JvmField val author: String? = brief
    @JvmField val count: String = fileSize
    @JvmField val date: String = date
    @JvmField val chapter: String = readOverInPercent
}
