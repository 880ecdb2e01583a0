/*
 * Implements BookDao by running SQL against the book table through the supplied RoomDatabase. The
 * constructor builds three statement adapters: insert, delete by id and full-row update. The write
 * methods run them inside a transaction that commits only when the adapter returns normally. The
 * two lookups bind one argument, read at most the first matching row into a Book, and return null
 * when nothing matches. Paging works differently: a zero-argument query ordered by lastReadTime is
 * wrapped in a factory whose data sources are BookDataSource instances, so the rows of each page
 * are converted there rather than here.
 */
package app.chapter;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.paging.PagingSource;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.valmevik.browser.reader.data.BookDao;
import com.valmevik.browser.reader.data.model.Book;

import java.util.List;

@SuppressWarnings("unchecked")
public final class BookDaoImpl implements BookDao {
    /**
     * Shared by every adapter and query below; all reads, writes and the transactions around them
     * go through this one database.
     */
    public final RoomDatabase database;

    /**
     * Runs INSERT OR ABORT, so a row that breaks a table constraint makes the statement fail and
     * throw rather than being replaced or skipped.
     */
    public final EntityInsertionAdapter<Book> bookInsertAdapter;

    /**
     * Deletes by id alone; no other Book field is bound, so a Book with only its id set is enough
     * to remove the row.
     */
    public final EntityDeletionOrUpdateAdapter<Book> bookDeleteAdapter;

    /**
     * Rewrites every column of the row whose id matches the Book's id; a Book whose id has no row
     * changes nothing.
     */
    public final EntityDeletionOrUpdateAdapter<Book> bookUpdateAdapter;

    public BookDaoImpl(RoomDatabase database) {
        this.database = database;
        this.bookInsertAdapter = new EntityInsertionAdapter<Book>(database) {
            @Override
            public String createQuery() {
                // The column order here fixes the parameter indexes in bind below: 1 is id, 2 to 5
                // are name, path, encode and brief, 6 to 9 are size, charCount, readProgressInByte
                // and lastReadTime, and 10 is lastReadParagraph.
                return "INSERT OR ABORT INTO `book` (`id`,`name`,`path`,`encode`,`brief`,`size`,`charCount`,`readProgressInByte`,`lastReadTime`,`lastReadParagraph`) VALUES (?,?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Book value) {
                stmt.bindLong(1, value.getId());
                // Each string field is checked so that a null value is stored as SQL NULL through
                // bindNull instead of being passed to bindString.
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPath());
                }
                if (value.getEncode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEncode());
                }
                if (value.getBrief() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBrief());
                }
                stmt.bindLong(6, value.getSize());
                stmt.bindLong(7, value.getCharCount());
                stmt.bindLong(8, value.getReadProgressInByte());
                stmt.bindLong(9, value.getLastReadTime());
                if (value.getLastReadParagraph() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLastReadParagraph());
                }
            }
        };
        this.bookDeleteAdapter = new EntityDeletionOrUpdateAdapter<Book>(database) {
            @Override
            public String createQuery() {
                return "DELETE FROM `book` WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Book value) {
                stmt.bindLong(1, value.getId());
            }
        };
        this.bookUpdateAdapter = new EntityDeletionOrUpdateAdapter<Book>(database) {
            @Override
            public String createQuery() {
                // Eleven parameters: 1 to 10 set the columns in the insert's order, and 11 is the
                // id in the WHERE clause, so the row is found by its current id and the id column
                // is rewritten with that same value.
                return "UPDATE OR ABORT `book` SET `id` = ?,`name` = ?,`path` = ?,`encode` = ?,`brief` = ?,`size` = ?,`charCount` = ?,`readProgressInByte` = ?,`lastReadTime` = ?,`lastReadParagraph` = ? WHERE `id` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, Book value) {
                stmt.bindLong(1, value.getId());
                if (value.getName() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getName());
                }
                if (value.getPath() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, value.getPath());
                }
                if (value.getEncode() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindString(4, value.getEncode());
                }
                if (value.getBrief() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindString(5, value.getBrief());
                }
                stmt.bindLong(6, value.getSize());
                stmt.bindLong(7, value.getCharCount());
                stmt.bindLong(8, value.getReadProgressInByte());
                stmt.bindLong(9, value.getLastReadTime());
                if (value.getLastReadParagraph() == null) {
                    stmt.bindNull(10);
                } else {
                    stmt.bindString(10, value.getLastReadParagraph());
                }
                // This is the same id as index 1, and both come from value.getId(), so this
                // adapter can locate a row but never move it to a different id.
                stmt.bindLong(11, value.getId());
            }
        };
    }

    /**
     * Runs the delete in its own transaction. setTransactionSuccessful is reached only if handle
     * returns, so an exception skips it and endTransaction in finally ends the transaction without
     * committing. Deleting a Book whose id has no row is not an error.
     */
    @Override
    public void deleteBook(Book delBook) {
        // Checks that the call is not made from inside a suspending transaction before opening a
        // blocking one.
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            bookDeleteAdapter.handle(delBook);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Returns the most recently read books first. The statement is acquired once and shared by
     * every BookDataSource the factory creates, and each source pages through it with its own
     * limit and offset. Passing "book" as the table lets the source be invalidated when that table
     * changes.
     */
    @Override
    public PagingSource<Integer, Book> getAllBookInPage() {
        final String _sql = "SELECT * FROM book ORDER BY lastReadTime DESC";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        return new DataSource.Factory<Integer, Book>() {

            @Override
            public DataSource create() {
                // Passing false tells LimitOffsetDataSource not to run its loads inside a
                // transaction.
                return new BookDataSource(this, database, _statement, false, "book");
            }
        }.asPagingSourceFactory().invoke();
    }

    /**
     * Returns the first row with this id as a Book, or null when the query finds no row; any
     * further matching rows are ignored.
     */
    @Override
    public Book getBookById(long id) {
        final String _sql = "SELECT * FROM book WHERE id= ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        database.assertNotSuspendingTransaction();
        // With false and null, the cursor is not copied into memory and the query has no
        // cancellation signal.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            // Column indexes are looked up by name, so a missing column throws here instead of
            // reading the wrong field, and with SELECT * the column order in the table does not
            // matter.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfEncode = CursorUtil.getColumnIndexOrThrow(_cursor, "encode");
            final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfCharCount = CursorUtil.getColumnIndexOrThrow(_cursor, "charCount");
            final int _cursorIndexOfReadProgressInByte = CursorUtil.getColumnIndexOrThrow(_cursor, "readProgressInByte");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfLastReadParagraph = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadParagraph");
            final Book _result;
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final String _tmpEncode;
                _tmpEncode = _cursor.getString(_cursorIndexOfEncode);
                final String _tmpBrief;
                _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final int _tmpCharCount;
                _tmpCharCount = _cursor.getInt(_cursorIndexOfCharCount);
                final int _tmpReadProgressInByte;
                _tmpReadProgressInByte = _cursor.getInt(_cursorIndexOfReadProgressInByte);
                final long _tmpLastReadTime;
                _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                final String _tmpLastReadParagraph;
                _tmpLastReadParagraph = _cursor.getString(_cursorIndexOfLastReadParagraph);
                // The arguments follow the same order as the insert's column list.
                _result = new Book(_tmpId,_tmpName,_tmpPath,_tmpEncode,_tmpBrief,_tmpSize,_tmpCharCount,_tmpReadProgressInByte,_tmpLastReadTime,_tmpLastReadParagraph);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both steps run even if reading throws. Closing the cursor frees its rows, and
            // release returns the RoomSQLiteQuery to the pool it was acquired from, so the query
            // must not be used afterwards.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Follows the same read path as getBookById, keyed on path, and returns only the first match
     * when several books share a path.
     */
    @Override
    public Book getBookByPath(String path) {
        final String _sql = "SELECT * FROM book WHERE path= ?";
        final int _argCount = 1;
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // A null path is bound as SQL NULL. Because "path = NULL" is never true in SQL, such a
        // call finds no row and returns null even when books with a null path exist.
        if (path == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindString(_argIndex, path);
        }
        database.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(_cursor, "path");
            final int _cursorIndexOfEncode = CursorUtil.getColumnIndexOrThrow(_cursor, "encode");
            final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(_cursor, "brief");
            final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            final int _cursorIndexOfCharCount = CursorUtil.getColumnIndexOrThrow(_cursor, "charCount");
            final int _cursorIndexOfReadProgressInByte = CursorUtil.getColumnIndexOrThrow(_cursor, "readProgressInByte");
            final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadTime");
            final int _cursorIndexOfLastReadParagraph = CursorUtil.getColumnIndexOrThrow(_cursor, "lastReadParagraph");
            final Book _result;
            if (_cursor.moveToFirst()) {
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                _tmpName = _cursor.getString(_cursorIndexOfName);
                final String _tmpPath;
                _tmpPath = _cursor.getString(_cursorIndexOfPath);
                final String _tmpEncode;
                _tmpEncode = _cursor.getString(_cursorIndexOfEncode);
                final String _tmpBrief;
                _tmpBrief = _cursor.getString(_cursorIndexOfBrief);
                final long _tmpSize;
                _tmpSize = _cursor.getLong(_cursorIndexOfSize);
                final int _tmpCharCount;
                _tmpCharCount = _cursor.getInt(_cursorIndexOfCharCount);
                final int _tmpReadProgressInByte;
                _tmpReadProgressInByte = _cursor.getInt(_cursorIndexOfReadProgressInByte);
                final long _tmpLastReadTime;
                _tmpLastReadTime = _cursor.getLong(_cursorIndexOfLastReadTime);
                final String _tmpLastReadParagraph;
                _tmpLastReadParagraph = _cursor.getString(_cursorIndexOfLastReadParagraph);
                _result = new Book(_tmpId,_tmpName,_tmpPath,_tmpEncode,_tmpBrief,_tmpSize,_tmpCharCount,_tmpReadProgressInByte,_tmpLastReadTime,_tmpLastReadParagraph);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Inserts one book in its own transaction; if INSERT OR ABORT fails, the exception propagates
     * and the transaction ends uncommitted.
     */
    @Override
    public void saveBook(Book book) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            bookInsertAdapter.insert(book);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * Replaces every stored column with the Book's current values; the transaction commits only if
     * the update returns without throwing.
     */
    @Override
    public void updateBook(Book book) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            bookUpdateAdapter.handle(book);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }

    /**
     * All books go into one transaction, so the batch is all or nothing. For example, with three
     * books where the second fails its insert, the exception escapes before
     * setTransactionSuccessful, so the first book's row is not kept either. An empty list commits
     * a transaction that inserts nothing.
     */
    @Override
    public void saveBook(List<Book> books) {
        database.assertNotSuspendingTransaction();
        database.beginTransaction();
        try {
            bookInsertAdapter.insert(books);
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
        }
    }
}
