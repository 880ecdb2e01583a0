/*
 * Converts each page of rows from a chapter query into Chapter objects for Room's
 * LimitOffsetDataSource. The base class issues the paged queries and passes their cursors to
 * convertRows. The constructor only forwards the database, query, transaction flag and tables to
 * that base class.
 */
package app.chapter;

import android.database.Cursor;

import androidx.paging.DataSource;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.paging.LimitOffsetDataSource;
import androidx.room.util.CursorUtil;

import com.valmevik.browser.reader.data.model.Chapter;

import java.util.ArrayList;
import java.util.List;

public class ChapterDataSource extends LimitOffsetDataSource<Chapter> {

    public ChapterDataSource(DataSource.Factory<Integer, Chapter> factory, RoomDatabase database, RoomSQLiteQuery query, boolean inTransaction, String... tables) {
        super(database, query, inTransaction, tables);
    }

    /**
     * Column indexes are looked up once by name, and the lookup throws if any of the six is
     * missing. Rows are then read in cursor order, so the list keeps whatever ORDER BY the query
     * had, and an empty cursor gives an empty list.
     */
    @Override
    public List<Chapter> convertRows(Cursor cursor) {
        final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
        final int _cursorIndexOfBookId = CursorUtil.getColumnIndexOrThrow(cursor, "bookId");
        final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(cursor, "name");
        final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(cursor, "number");
        final int _cursorIndexOfPositionInByte = CursorUtil.getColumnIndexOrThrow(cursor, "positionInByte");
        final int _cursorIndexOfCharCount = CursorUtil.getColumnIndexOrThrow(cursor, "charCount");
        final List<Chapter> _result = new ArrayList<Chapter>(cursor.getCount());
        while (cursor.moveToNext()) {
            final Chapter _item;
            final long _tmpId;
            _tmpId = cursor.getLong(_cursorIndexOfId);
            final long _tmpBookId;
            _tmpBookId = cursor.getLong(_cursorIndexOfBookId);
            final String _tmpName;
            _tmpName = cursor.getString(_cursorIndexOfName);
            final int _tmpNumber;
            _tmpNumber = cursor.getInt(_cursorIndexOfNumber);
            final int _tmpPositionInByte;
            _tmpPositionInByte = cursor.getInt(_cursorIndexOfPositionInByte);
            final int _tmpCharCount;
            _tmpCharCount = cursor.getInt(_cursorIndexOfCharCount);
            _item = new Chapter(_tmpId,_tmpBookId,_tmpName,_tmpNumber,_tmpPositionInByte,_tmpCharCount);
            _result.add(_item);
        }
        return _result;
    }
}
