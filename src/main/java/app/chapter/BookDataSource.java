/*
 * Turns each page of rows from a book query into Book objects for Room's LimitOffsetDataSource.
 * The base class runs the count query and the limited, offset queries, then hands each page's
 * cursor to convertRows. The constructor forwards the database, query, transaction flag and table
 * names to that base class, which watches those tables to invalidate the source when they change.
 */
package app.chapter;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.valmevik.browser.reader.data.model.Book;

import java.util.ArrayList;
import java.util.List;

public class BookDataSource extends LimitOffsetDataSource<Book> {
    public BookDataSource(DataSource.Factory<Integer, Book> factory, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(database, query, inTransaction, tables);
    }

    /**
     * Reads from the cursor's current position to its end with moveToNext, so it relies on
     * receiving a cursor positioned before its first row. The result keeps cursor order, which for
     * getAllBookInPage means newest lastReadTime first.
     */
    @Override
    public List<Book> convertRows(Cursor cursor) {
        // Indexes are resolved once per page rather than per row, and the lookup throws if the
        // query lacks any of these ten columns.
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfPath = CursorUtil.getColumnIndexOrThrow(cursor, "path");
        final int _cursorIndexOfEncode = CursorUtil.getColumnIndexOrThrow(cursor, "encode");
        final int _cursorIndexOfBrief = CursorUtil.getColumnIndexOrThrow(cursor, "brief");
        final int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(cursor, "size");
        final int _cursorIndexOfCharCount = CursorUtil.getColumnIndexOrThrow(cursor, "charCount");
        final int _cursorIndexOfReadProgressInByte = CursorUtil.getColumnIndexOrThrow(cursor, "readProgressInByte");
        final int _cursorIndexOfLastReadTime = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadTime");
        final int _cursorIndexOfLastReadParagraph = CursorUtil.getColumnIndexOrThrow(cursor, "lastReadParagraph");
        // Sized from getCount so a full page fills without regrowth; an empty cursor yields an
        // empty list, not null.
        final List<Book> _result = new ArrayList<>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Book _item;
            final long _tmpId;
            _tmpId = cursor.getLong(_cursorIndexOfId);
            final String _tmpName;
            _tmpName = cursor.getString(_cursorIndexOfName);
            final String _tmpPath;
            _tmpPath = cursor.getString(_cursorIndexOfPath);
            final String _tmpEncode;
            _tmpEncode = cursor.getString(_cursorIndexOfEncode);
            final String _tmpBrief;
            _tmpBrief = cursor.getString(_cursorIndexOfBrief);
            final long _tmpSize;
            _tmpSize = cursor.getLong(_cursorIndexOfSize);
            final int _tmpCharCount;
            _tmpCharCount = cursor.getInt(_cursorIndexOfCharCount);
            final int _tmpReadProgressInByte;
            _tmpReadProgressInByte = cursor.getInt(_cursorIndexOfReadProgressInByte);
            final long _tmpLastReadTime;
            _tmpLastReadTime = cursor.getLong(_cursorIndexOfLastReadTime);
            final String _tmpLastReadParagraph;
            _tmpLastReadParagraph = cursor.getString(_cursorIndexOfLastReadParagraph);
            // Uses the same argument order as the Book built in the DAO's single-row lookups.
            _item = new Book(_tmpId,_tmpName,_tmpPath,_tmpEncode,_tmpBrief,_tmpSize,_tmpCharCount,_tmpReadProgressInByte,_tmpLastReadTime,_tmpLastReadParagraph);
            _result.add(_item);
        }
        return _result;
    }
}
