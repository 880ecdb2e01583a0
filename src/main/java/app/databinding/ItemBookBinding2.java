/*
 * Binds one book row: five text views are filled from a BookInfo, and an image and an edit view
 * are exposed as well. setBookInfo or setVariable stores the book, marks bit 0x1 and requests a
 * rebind. invalidateAll and the constructor mark bit 0x2 instead. executeBindings takes and clears
 * the bits under the lock, then reads mBookInfo and writes the texts if either bit was set.
 */
package app.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.adapters.TextViewBindingAdapter;

import com.valmevik.browser.R;

import reader.booklist.BookInfo;

public class ItemBookBinding2 extends ItemBookBinding {
    /**
     * Bit 0x1 means the book changed and bit 0x2 means a full rebind; the constructor sets 0x2
     * after this initializer runs.
     */
    public long dirtyFlags = -1;
    @Nullable
    public static final SparseIntArray viewIdMap;

    static {
        // Only the image and the edit view are found by id, in slots 6 and 7. Slots 1 to 5 are
        // absent from this map, so mapBindings fills them from view tags.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.book_img, 6);
        viewIdMap.put(R.id.reader_edit, 7);
    }

    public ItemBookBinding2(@Nullable DataBindingComponent dataComponent, @NonNull View root) {
        this(dataComponent, root, mapBindings(dataComponent, root, 8, null, viewIdMap));
    }

    private ItemBookBinding2(DataBindingComponent dataComponent, View root, Object[] bindings) {
        super(dataComponent, root, 0,
                (ImageView)bindings[6],
                (TextView)bindings[2],
                (TextView)bindings[5],
                (TextView)bindings[1],
                (TextView)bindings[4],
                (TextView)bindings[3],
                (ImageView)bindings[7]);
        // Clears the plain tags on the five text views once they are resolved.
        this.nameText.setTag(null);
        this.dateText.setTag(null);
        this.authorText.setTag(null);
        this.countText.setTag(null);
        this.chapterText.setTag(null);
        ((RelativeLayout)bindings[0]).setTag(null);
        root.setTag(androidx.databinding.library.R.id.dataBinding, this);
        synchronized(this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and resetting under the lock means a setBookInfo call during this pass sets
            // a fresh bit and triggers another pass, instead of being lost.
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0x0L;
        }
        String bookInfoAuthor = null;
        String bookInfoName = null;
        String bookInfoCount = null;
        String bookInfoDate = null;
        String bookInfoChapter = null;
        BookInfo bookInfo = this.mBookInfo;

        // With the bits 0x1 and 0x2 under mask 0x3, either a new book or an invalidate refreshes
        // all five texts. For example, after construction the flags hold 0x2, and 0x2 & 0x3 = 0x2
        // is non-zero, so the texts are written.
        if ((dirtyFlags & 0x3L) != 0) {
                // When no book is set, all five strings stay null and each text view receives
                // null.
                if (bookInfo != null) {
                    bookInfoAuthor = bookInfo.author;
                    bookInfoName = bookInfo.name;
                    bookInfoCount = bookInfo.count;
                    bookInfoDate = bookInfo.date;
                    bookInfoChapter = bookInfo.chapter;
                }
            }
        if ((dirtyFlags & 0x3L) != 0) {
            TextViewBindingAdapter.setText(this.nameText, bookInfoName);
            TextViewBindingAdapter.setText(this.dateText, bookInfoDate);
            TextViewBindingAdapter.setText(this.authorText, bookInfoAuthor);
            TextViewBindingAdapter.setText(this.countText, bookInfoCount);
            TextViewBindingAdapter.setText(this.chapterText, bookInfoChapter);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            return this.dirtyFlags != 0;
        }
    }
    @Override
    public void invalidateAll() {
        synchronized(this) {
            this.dirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        boolean variableSet = true;
        // Variable id 1 is the one routed to setBookInfo; the cast throws ClassCastException for
        // an object that is not a BookInfo. Every other id returns false.
        if (1 == variableId) {
            setBookInfo((BookInfo)variable);
        }
        else {
            variableSet = false;
        }
        return variableSet;
    }

    @Override
    public boolean onFieldChange(int localFieldId, @Nullable Object object, int fieldId ) {
        return false;
    }

    @Override
    public void setBookInfo(@Nullable BookInfo bookInfo) {

        // The field is written before the bit is set, so the pass that the bit triggers reads the
        // new book.
        this.mBookInfo = bookInfo;
        synchronized(this) {
            this.dirtyFlags |= 0x1L;
        }
        // Notifies property listeners with id 1, the same id setVariable accepts, before
        // scheduling the rebind.
        notifyPropertyChanged(1);
        requestRebind();
    }

}
