package com.valmevik.browser.reader.data

import androidx.paging.PagingSource
import com.valmevik.browser.reader.data.model.Book

/**
 * The book table's queries; app/chapter/BookDaoImpl.java implements them.
 */
interface BookDao {
    fun deleteBook(delBook: Book)
    fun getAllBookInPage(): PagingSource<Int, Book>
    fun getBookById(id: Long): Book?
    fun getBookByPath(path: String): Book?
    fun saveBook(book: Book)
    fun saveBook(books: List<Book>)
    fun updateBook(book: Book)
}
