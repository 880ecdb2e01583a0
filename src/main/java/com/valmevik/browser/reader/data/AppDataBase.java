package com.valmevik.browser.reader.data;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.valmevik.browser.reader.data.model.Book;
import com.valmevik.browser.reader.data.model.Chapter;

import app.chapter.BookDaoImpl;

/**
 * The reader's database: the books on the shelf and their chapters. Written in Java so that Kotlin
 * callers may use both bookDao and getChapterDao().
 */
@Database(entities = {Book.class, Chapter.class}, version = 1, exportSchema = false)
public abstract class AppDataBase extends RoomDatabase {
    private static volatile AppDataBase instance;
    private BookDao bookDao;

    public abstract ChapterDao getChapterDao();

    /**
     * The book table's DAO is the hand-written one.
     */
    public synchronized BookDao getBookDao() {
        if (bookDao == null) {
            bookDao = new BookDaoImpl(this);
        }
        return bookDao;
    }

    public static AppDataBase getDatabase(Context context) {
        if (instance == null) {
            synchronized (AppDataBase.class) {
                if (instance == null) {
                    instance = Room.databaseBuilder(context.getApplicationContext(), AppDataBase.class, "reader.db").build();
                }
            }
        }
        return instance;
    }

    public static AppDataBase getInstance(Context context) {
        return getDatabase(context);
    }
}
