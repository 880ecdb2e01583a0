/*
 * Holds one bookshelf row's seven views and the BookInfo last bound to it. The layout's generated
 * subclass passes the views in through the constructor and must implement setBookInfo to bind a
 * book into them.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

import reader.booklist.BookInfo;

/**
 * Holds a bookshelf row's views; ItemBookBinding2 binds the row's BookInfo into them.
 */
public abstract class ItemBookBinding extends ViewDataBinding {
    @NonNull
    public final ImageView bookImg;
    @NonNull
    public final TextView authorText;
    @NonNull
    public final TextView chapterText;
    @NonNull
    public final TextView countText;
    @NonNull
    public final TextView dateText;
    @NonNull
    public final TextView nameText;
    @NonNull
    public final ImageView readerEdit;
    /**
     * This is the value getBookInfo returns, which is null until a subclass stores a book here.
     */
    @Bindable
    protected BookInfo mBookInfo;

    /**
     * localFieldCount goes unchanged to ViewDataBinding; the views arrive already looked up.
     */
    protected ItemBookBinding(Object bindingComponent, View root, int localFieldCount, ImageView bookImg, TextView authorText, TextView chapterText, TextView countText, TextView dateText, TextView nameText, ImageView readerEdit) {
        super(bindingComponent, root, localFieldCount);
        this.bookImg = bookImg;
        this.authorText = authorText;
        this.chapterText = chapterText;
        this.countText = countText;
        this.dateText = dateText;
        this.nameText = nameText;
        this.readerEdit = readerEdit;
    }

    public abstract void setBookInfo(@Nullable BookInfo bookInfo);

    @Nullable
    public BookInfo getBookInfo() {
        return mBookInfo;
    }
}
